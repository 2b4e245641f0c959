// A stand-in for the app's alerts server, not the real service. The tests and the README's start
// command use it. It reads its configuration (sponsor, customers, known addresses, alerts) from a
// JSON data file and keeps devices, locations, settings and error reports in memory.
//
// Run on its own:
//   java -cp gson-2.10.1.jar stubs/alertsserver/AlertsServer.java stubs/alerts-data.json 8080
package alertsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AlertsServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final double EARTH_RADIUS_M = 6371000;

    private final Data data;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Location> locations = new LinkedHashMap<>();
    private final List<Map<String, String>> errorReports = new ArrayList<>();
    private int nextDeviceNumber = 1001;
    private int nextLocationNumber = 1;
    private HttpServer server;

    public AlertsServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
    }

    public static void main(String[] args) throws IOException {
        Path dataFile = Path.of(args.length > 0 ? args[0] : "stubs/alerts-data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        int bound = new AlertsServer(dataFile).start(port);
        System.out.println("http://127.0.0.1:" + bound + "/");
    }

    /** Binds 127.0.0.1 on the given port (0 picks a free one) and returns the port bound. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // Accessors for tests.

    public synchronized List<Map<String, String>> errorReports() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> report : errorReports) {
            copy.add(new LinkedHashMap<>(report));
        }
        return copy;
    }

    /** The fields of the last settings PUT for the device, or null when there was none. */
    public synchronized Map<String, String> settings(String deviceId) {
        Device device = devices.get(deviceId);
        return device == null || device.settings == null ? null : new LinkedHashMap<>(device.settings);
    }

    /** The posted fields of the location, or null when there is no such location. */
    public synchronized Map<String, String> location(String locationId) {
        Location location = locations.get(locationId);
        return location == null ? null : new LinkedHashMap<>(location.fields);
    }

    // HTTP handling.

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String form = method.equals("GET") ? exchange.getRequestURI().getRawQuery() : body;
            reply = route(method, exchange.getRequestURI().getPath(), parseForm(form));
        } catch (IllegalArgumentException e) {
            reply = error(400, e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, e.toString());
        }
        byte[] bytes = GSON.toJson(reply.body()).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reply.location() != null) {
            exchange.getResponseHeaders().set("Location", reply.location());
        }
        exchange.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Reply route(String method, String path, Map<String, String> params) {
        String[] parts = path.substring(1).split("/", -1);
        String key = method + " " + parts[0];
        if (parts.length == 1) {
            switch (key) {
                case "POST devices": return registerDevice();
                case "POST startup": return startup(params);
                case "POST locations": return addLocation(params);
                case "POST errors": return reportError(params);
                case "GET alerts": return alerts(params);
                case "POST address_check": return checkAddress(params);
            }
        } else if (parts.length == 2 && !parts[1].isEmpty()) {
            switch (key) {
                case "PUT locations": return updateLocation(parts[1], params);
                case "DELETE locations": return deleteLocation(parts[1]);
                case "GET alerts": return alert(parts[1], params);
            }
        } else if (parts.length == 3 && key.equals("PUT devices") && parts[2].equals("settings")) {
            return updateSettings(parts[1], params);
        }
        return error(404, "Not found");
    }

    private Reply registerDevice() {
        String id = "D" + nextDeviceNumber++;
        devices.put(id, new Device());
        return new Reply(201, Map.of("device_id", id), null);
    }

    private Reply startup(Map<String, String> params) {
        String deviceId = params.get("device_id");
        if (!devices.containsKey(deviceId)) {
            return error(404, "Device not found");
        }
        Customer customer = null;
        for (double[] point : devicePoints(deviceId)) {
            customer = customerAt(point);
            if (customer != null) {
                break;
            }
        }
        if (customer == null) {
            customer = customerById(params.get("customer_id"));
        }
        Map<String, String> body = new LinkedHashMap<>();
        body.put("sponsor_id", data.sponsor.id);
        body.put("sponsor_msg", data.sponsor.msg);
        body.put("sponsor_img", data.sponsor.img);
        body.put("customer_id", customer == null ? "" : customer.id);
        body.put("customer_msg", customer == null ? "" : customer.msg);
        body.put("customer_img", customer == null ? "" : customer.img);
        body.put("force_test", data.force_test);
        body.put("filter", "Y");
        return new Reply(200, body, null);
    }

    private Reply updateSettings(String deviceId, Map<String, String> params) {
        Device device = devices.get(deviceId);
        if (device == null) {
            return error(404, "Device not found");
        }
        device.settings = new LinkedHashMap<>(params);
        return new Reply(200, Map.of(), null);
    }

    private Reply addLocation(Map<String, String> params) {
        String deviceId = params.get("device_id");
        if (!devices.containsKey(deviceId)) {
            return error(404, "Device not found");
        }
        Location location = new Location(deviceId, new LinkedHashMap<>(params));
        double[] point = location.point();
        if (location.isCurrent()) {
            locations.values().removeIf(old -> old.deviceId.equals(deviceId) && old.isCurrent());
        }
        String id = String.valueOf(nextLocationNumber++);
        locations.put(id, location);
        return new Reply(200, Map.of("is_location_supported", customerAt(point) != null), "/locations/" + id);
    }

    private Reply updateLocation(String id, Map<String, String> params) {
        Location location = locations.get(id);
        if (location == null) {
            return error(404, "Location not found");
        }
        double[] point = {number(params.get("latitude")), number(params.get("longitude"))};
        location.fields.put("latitude", params.get("latitude"));
        location.fields.put("longitude", params.get("longitude"));
        if (params.containsKey("primary")) {
            location.fields.put("primary", params.get("primary"));
        }
        return new Reply(200, Map.of("is_location_supported", customerAt(point) != null), null);
    }

    private Reply deleteLocation(String id) {
        if (locations.remove(id) == null) {
            return error(404, "Location not found");
        }
        return new Reply(200, Map.of(), null);
    }

    private Reply reportError(Map<String, String> params) {
        errorReports.add(new LinkedHashMap<>(params));
        return new Reply(201, Map.of(), null);
    }

    /** With filter=Y only the alerts holding one of the device's locations or the sent coords. */
    private Reply alerts(Map<String, String> params) {
        boolean allowTest = "Y".equals(params.get("allow_test"));
        boolean filter = "Y".equals(params.get("filter"));
        List<double[]> points = devicePoints(params.get("device_id"));
        String coords = params.get("coords");
        if (coords != null && !coords.isBlank()) {
            String[] latLng = coords.split(",");
            if (latLng.length != 2) {
                throw new IllegalArgumentException("Invalid coords: " + coords);
            }
            points.add(new double[] {number(latLng[0]), number(latLng[1])});
        }
        List<Alert> result = new ArrayList<>();
        for (Alert alert : data.alerts) {
            if (!allowTest && alert.isTest()) {
                continue;
            }
            if (filter && points.stream().noneMatch(alert::contains)) {
                continue;
            }
            result.add(alert);
        }
        result.sort(Comparator.comparingInt(alert -> alert.id));
        return new Reply(200, result, null);
    }

    private Reply alert(String id, Map<String, String> params) {
        boolean allowTest = "Y".equals(params.get("allow_test"));
        for (Alert alert : data.alerts) {
            if (String.valueOf(alert.id).equals(id) && (allowTest || !alert.isTest())) {
                return new Reply(200, alert, null);
            }
        }
        return error(404, "Alert not found");
    }

    private Reply checkAddress(Map<String, String> params) {
        String address = params.getOrDefault("address", "").trim();
        for (Address known : data.addresses) {
            if (known.address.trim().equalsIgnoreCase(address)) {
                Customer customer = customerAt(new double[] {number(known.lat), number(known.lng)});
                Map<String, String> body = new LinkedHashMap<>();
                body.put("lat", known.lat);
                body.put("long", known.lng);
                body.put("customer_id", customer == null ? "" : customer.id);
                return new Reply(200, body, null);
            }
        }
        return error(404, "Address not found");
    }

    // Helpers.

    private List<double[]> devicePoints(String deviceId) {
        List<double[]> points = new ArrayList<>();
        for (Location location : locations.values()) {
            if (location.deviceId.equals(deviceId)) {
                points.add(location.point());
            }
        }
        return points;
    }

    private Customer customerAt(double[] point) {
        for (Customer customer : data.customers) {
            if (inPolygon(point, customer.area)) {
                return customer;
            }
        }
        return null;
    }

    private Customer customerById(String id) {
        for (Customer customer : data.customers) {
            if (customer.id.equals(id)) {
                return customer;
            }
        }
        return null;
    }

    private static Reply error(int status, String text) {
        return new Reply(status, Map.of("error", String.valueOf(text)), null);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return params;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            throw new IllegalArgumentException("Invalid number: " + text);
        }
    }

    /** Ray casting over a flat list of lat,lng pairs. */
    private static boolean inPolygon(double[] point, double[] polygon) {
        boolean inside = false;
        int n = polygon.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double latI = polygon[2 * i], lngI = polygon[2 * i + 1];
            double latJ = polygon[2 * j], lngJ = polygon[2 * j + 1];
            if ((latI > point[0]) != (latJ > point[0])
                    && point[1] < (lngJ - lngI) * (point[0] - latI) / (latJ - latI) + lngI) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    // Types.

    private record Reply(int status, Object body, String location) {
    }

    /** The data file. */
    private static class Data {
        Sponsor sponsor;
        String force_test;
        List<Customer> customers;
        List<Address> addresses;
        List<Alert> alerts;
    }

    private static class Sponsor {
        String id;
        String msg;
        String img;
    }

    private static class Customer {
        String id;
        String msg;
        String img;
        double[] area;
    }

    private static class Address {
        String address;
        String lat;
        @SerializedName("long")
        String lng;
    }

    /** Serialized as is, so the field names are the keys the app reads. */
    private static class Alert {
        int id;
        String msg;
        List<String> coords;
        String coord_type;
        String start_dt;
        String exp_dt;
        String test_mode;

        boolean isTest() {
            return "Y".equals(test_mode);
        }

        /** A circle is centre lat, centre lng, edge lat, edge lng, radius in metres. */
        boolean contains(double[] point) {
            double[] c = new double[coords.size()];
            for (int i = 0; i < c.length; i++) {
                c[i] = number(coords.get(i));
            }
            if ("circle".equals(coord_type)) {
                return distance(c[0], c[1], point[0], point[1]) <= c[4];
            }
            return inPolygon(point, c);
        }
    }

    private static class Device {
        Map<String, String> settings;
    }

    private static class Location {
        final String deviceId;
        final Map<String, String> fields;

        Location(String deviceId, Map<String, String> fields) {
            this.deviceId = deviceId;
            this.fields = fields;
        }

        boolean isCurrent() {
            return "Y".equals(fields.get("is_current_location"));
        }

        double[] point() {
            return new double[] {number(fields.get("latitude")), number(fields.get("longitude"))};
        }
    }
}
