package com.calmevio.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.quatenex.anywhere.R;
import com.calmevio.dao.Locations;
import com.calmevio.network.NetworkLayer;
import com.calmevio.network.params.ErrorReportParams;
import com.calmevio.services.LocationService;
import com.calmevio.vo.AlertMessage;
import com.calmevio.vo.Tuple;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

public class Utilities {

    private static final String tag = "Utilities";

    public static final String IS_LOCATION_UPDATED = "IS_LOCATION_UPDATED";
    public static final String LAST_LOCATION_LATITUDE = "LAST_LOCATION_LATITUDE";
    public static final String LAST_LOCATION_LONGITUDE = "LAST_LOCATION_LONGITUDE";

    public static final String ExceptionTag = "Exception Name : ";

    public static void setCrashUserId(String email) {

        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String installationId = task.getResult();
                    // The installation ID is prefixed so one email can be told apart across
                    // installs. If fetching the ID fails, the email alone is used.
                    FirebaseCrashlytics.getInstance().setUserId(installationId + "_" + email);
                    Log.d("Installations", "Installation ID: " + installationId);
                } else {
                    FirebaseCrashlytics.getInstance().setUserId(email);
                    Log.e("Installations", "Unable to get Installation ID");
                }
            }
        });
    }

    public static void updateGlobalMenu(Context ctx, Menu menu) {
        Log.d(tag, "Updating global menu.");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        //Declaring menu items
        MenuItem enableLocation = menu.findItem(R.id.gps_unavailable);
        MenuItem regionUnsupported = menu.findItem(R.id.unsupported_region);

        //Setting default values
        enableLocation.setVisible(false);
        regionUnsupported.setVisible(false);

        /****************** Check if any of the location permissions disabled by user ******************/
        if(!Utilities.isLocationServiceEnabled(ctx) || (!Utilities.isNormalLocationPermissionsEnabled(ctx) && !Utilities.isBackgroundLocationPermissionsEnabled(ctx))) {
            /** Notifying if Location services are disabled or location permissions are disabled by user. */
            enableLocation.setVisible(true);
        } else {
            /** Location is enabled. Show whether the last known region is supported, as stored in shared preferences. */
            if(prefs.contains("last_location")) {
                /****************** Getting last data of last_location from shared preferences ******************/
                String loc = prefs.getString("last_location", null);
                Log.d(tag, "Location preference: " + prefs.getString("last_location", null));
                if(loc.equals("unsupported")) {
                    // The unsupported-region item shows only for the exact stored value
                    // "unsupported".
                    regionUnsupported.setVisible(true);
                }
            } else {
                enableLocation.setVisible(false);
            }
        }
    }

    public static String convertToJsonString(Map<String, String> source) {
        if(source == null) return "";
        Gson gson = new Gson();
        return gson.toJson(source);
    }

    public static void vibrate(Context context, long milliseconds) {
        try {
            Vibrator vibrator;
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            if(vibrator != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Code for Android Oreo and above
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));

                } else {
                    // Code for devices below Android Oreo
                    vibrator.vibrate(milliseconds);
                }
            }
        } catch(Exception e) {
            // Any failure to vibrate is only logged, so vibration never breaks the caller.
            Log.w(tag, "Vibrator messed up." + e.getMessage());
        }
    }

    /**
     * Use this to check if NORMAL location (i.e. Fine or Coarse) permissions are enabled or not.
     * @param context
     * @return boolean
     */
    public static boolean isNormalLocationPermissionsEnabled(Context context) {
        // Either fine or coarse location is enough.
        return (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isBackgroundLocationPermissionsEnabled(Context context) {
        // Below Android Q there is no separate background permission: the normal one covers it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        else return isNormalLocationPermissionsEnabled(context);
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by their fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocationPermissionEnbaled(Context context) {
        if(!Utilities.isNormalLocationPermissionsEnabled(context)	||
                !Utilities.isBackgroundLocationPermissionsEnabled(context)) {
            return false;
        } else {
            return true;
        }
    }

    /* Check if either the GPS or the network location provider is enabled */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider being on is enough.
        if (!isGPSEnabled && !isNetworkEnabled) {
            // no provider is enabled
            return false;
        } else {
            return true;
        }
    }

    public static boolean shouldStartLocationService(Context context) {
        // If both location providers are off, the service is never started, whatever permissions
        // are granted.
        if (!Utilities.isLocationServiceEnabled(context)) {
            return false;
        }

        /** If service is already running no need to start it again */
        if (Utilities.isMyServiceRunning(LocationService.class, context)) {
            return false;
        }

        // In the background, the service is started only when both normal and background location
        // are granted. In the foreground, a normal grant is enough. The Crashlytics keys record
        // which path allowed the start.
        if(MyApplication.isAppInBackground()) {
            FirebaseCrashlytics.getInstance().setCustomKey("Background", true);
            if(Utilities.isNormalLocationPermissionsEnabled(context) && Utilities.isBackgroundLocationPermissionsEnabled(context)) {
                FirebaseCrashlytics.getInstance().setCustomKey("Permissions", "Normal&Background");
                return true;
            } else {
                return false;
            }
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("Background", false);
            if(Utilities.isNormalLocationPermissionsEnabled(context)) {
                FirebaseCrashlytics.getInstance().setCustomKey("Permissions", "Normal");
                return true;
            } else {
                return false;
            }
        }
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine drops line terminators, so "a\nb" becomes "ab".
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            is.close();
        }
        String result = sb.toString();
        Log.d(tag, "StreamToString-> " + result);
        return result;
    }

    public static boolean isNetworkReachable(Context context) {
        if(context == null)	return false;
        boolean result = false;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager == null) {
                return false;
            }
            Network currentNetwork = connectivityManager.getActiveNetwork();
            if(currentNetwork == null) {
                return false;
            }

            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(currentNetwork);
            if (caps != null) {
                // Only the transport type is checked. A connected Wi-Fi network without working
                // internet still counts as reachable. Any exception reports false.
                result = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
            }
        } catch(Exception ignored) {

        }
        return result;
    }

    /** Play default notification sound */
    public static void playNotificationSound(Context mContext){
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Sound plays unless the user has turned "play_sound" off. It defaults to on.
            if(prefs.getBoolean("play_sound", true)) {
                Uri notification = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.alert_sound2);
                Ringtone r = RingtoneManager.getRingtone(mContext, notification);
                r.play();
            }
        } catch (Exception e) {
            Log.e(tag, "Playing notification sound failed.", e);
        }
    }

    public static void putDataSharedPreferences(String key, String value, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning. The same applies to the other put helpers.
        editor.commit();
    }

    public static String getSharedPrefData(String key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns an empty string rather than null.
        return sharedPreferences.getString(key,"");
    }

    public static String getSharedPrefData(String key, Context context, String defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, defValue);
    }

    public static void putFloatInSharedPreferences(String key, float value, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static float getFloatFromSharedPrefData(String key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key returns 0. getLastLocation relies on this for its 0,0 fallback.
        return sharedPreferences.getFloat(key,0);
    }

    public static boolean getBoolFromSharedPrefData(String key, Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean getBoolFromSharedPrefData(String key, Context context, boolean defaultFlag){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultFlag);
    }

    public static void putBoolInSharedPrefData(String key, boolean value, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putIntInSharedPrefData(String key, int value, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntFromSharedPrefData(String key,Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(key, 0);
    }

    public static String getAddressTypeString(int index) {
        // Only the three location types have names. Any other value gives an empty string.
        switch (index) {
            case Locations.LOCATION_TYPE_PERSONAL:
                return "Personal";
            case Locations.LOCATION_TYPE_FAMILY:
                return "Family";
            case Locations.LOCATION_TYPE_OTHERS:
                return "Others";
            default:
                return "";
        }
    }

    /** Separate alert subject and body at '|' character.
     *  If alert does not consist of '|', then use the first 40 characters,
     *  followed by "..." if longer, as subject.
     *
     * @param alert alert body sent from the server
     * @return Tuple<String, String>
     *         <alert_subject, alert_body>
     */

    public static Tuple getAlertParts(String alert) {
        String subject, description;

        // The server may send "subject|body". A '|' that splits the text into a subject of at
        // least two characters and a non-empty body is used as the separator. Otherwise the whole
        // text becomes the body and its first 40 characters become the subject.
        if(alert.contains("|")) {	/* check if '|' exists */
            /* the distance of '|' from 0 should be greater than one and it should not be the last character.
             * a '|' at the start implies that the intended subject is null or not specified.
             * a '|' at the end implies that the intended description body is not meant to be.
             */
            if(alert.indexOf("|") > 1 && alert.indexOf("|") < alert.length() - 1) {
                /* extract subject */
                subject = alert.substring(0, alert.indexOf("|"));
                // Only the first '|' splits the text. Any later '|' stays inside the description.
                description = alert.subSequence(alert.indexOf("|") + 1, alert.length()).toString();

            } else { /* '|' is too close to either end of the string; extract subject from the string */
                // Each '|' becomes a space so the separator never shows up in the subject or the
                // body.
                String alert_copy = alert.replace('|', ' ').trim();
                // A 50-character alert gives a 40-character subject plus "...", 43 characters in
                // all. Text of 40 characters or fewer is used as the subject unchanged.
                subject = alert_copy.substring(0, Math.min(alert_copy.length(), 40));
                subject += (alert_copy.length() > 40) ? "..." : "";
                description = alert_copy;
            }

        } else {	/* '|' does not exist; extract subject from the string */
            String alert_copy = alert.replace('|', ' ').trim();
            subject = alert_copy.substring(0, Math.min(alert_copy.length(), 40));
            subject += (alert_copy.length() > 40) ? "..." : "";
            description = alert_copy;
        }
        return new Tuple(subject, description);
    }

    /*	This function returns 1 if the
    <x,y> coordinate is contained in the polygon defined by the nvert vertices contained in the xp and yp arrays.
    Important Note: points on the boundary may be reported as
    either in or out.The points passed in xp and yp should not be closed (i.e. do not repeat the first at the end).
    */
    public static int pnpoly (int nvert,
                              ArrayList<Double> xp, ArrayList<Double> yp, double x, double y) {
        // Ray-casting test. A horizontal ray goes from (x, y) toward increasing x, and c is
        // flipped for every edge it crosses. An odd count of crossings leaves c at 1, which means
        // inside. For the square (0,0),(4,0),(4,4),(0,4) and the point (2,2), only the edge from
        // (4,0) to (4,4) crosses the ray, so the result is 1.
        int i, j, c = 0;

        // j trails i by one vertex, starting at the last vertex, so the edge from the last vertex
        // back to the first is tested without repeating the first point. nvert must not exceed the
        // size of either list.
        for (i = 0, j = nvert-1; i < nvert; j = i++) {
            // The first condition holds only when the edge straddles the horizontal line through
            // y. Horizontal edges therefore never reach the division, so it cannot divide by zero.
            if ( ((yp.get(i) > y) != (yp.get(j)> y)) &&
                    (x < (xp.get(j) - xp.get(i)) * (y - yp.get(i)) / (yp.get(j) - yp.get(i)) + xp.get(i)))

                c = (c == 0) ? 1 : 0;
        }
        return c;
    }

    /** This function receives a server dateTime string in "America/New_York" time and returns
     * the parsed date, or null if it could not be parsed.
     */

    public static Date getUserDateTime(final Context mContext, String dateTime)	{


        // SimpleDateFormat parses the text as New York wall-clock time into an absolute instant.
        // The device zone is applied only through this Calendar, and getTime returns the same
        // instant, so the zone only matters to later formatting.
        TimeZone tz = TimeZone.getDefault();
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss", Locale.US);

            // A server value of "2024-01-15T09:00:00" is read as 09:00 New York time, whatever the
            // device zone is.
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
            Date milDate = inputDateFormat.parse(dateTime);

            Calendar calendar = Calendar.getInstance(tz);
            calendar.setTime(milDate);
            milDate = calendar.getTime();

            return milDate;
        } catch (ParseException e) {
            Log.e(tag, "Opps, could not parse server sent ", e);
            // A parse failure is reported to the server and null is returned, so callers must
            // handle null.
            Utilities.reportErrorOnServer(ExceptionTag + Utilities.getExceptionName(e), Arrays.toString(e.getStackTrace()), mContext);
            return null;
        }
    }

    public static String getPrettyDateString(Date inputDate, String defaultDateFormat) {

        if(defaultDateFormat == null) {
            // With no pattern given, the format includes the zone, for example "2024-01-15
            // 09:00:00 EST".
            defaultDateFormat = "yyyy-MM-dd HH:mm:ss zzz";
        }

        // An English locale keeps month and zone names independent of the device language.
        DateFormat dateFormat = new SimpleDateFormat(defaultDateFormat, Locale.ENGLISH);
        return dateFormat.format(inputDate);
    }

    public static Location getLastLocation(Context context){
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        // Passing true restricts the choice to enabled providers. If none qualifies, the result is
        // null and no location is returned.
        String bestProvider = mLocationManager.getBestProvider(criteria, true);
        Location currentBestLocation = null;
        // With neither fine nor coarse permission, null is returned before getLastKnownLocation is
        // called.
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED	&&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            currentBestLocation = null;
        } else if(bestProvider != null) {
            currentBestLocation = mLocationManager.getLastKnownLocation(bestProvider);

            // If there is no last known location while location services are enabled
            if(currentBestLocation == null && Utilities.isLocationServiceEnabled(context)) {
                // Get the last stored location
                float prevLat = Utilities.getFloatFromSharedPrefData(LAST_LOCATION_LATITUDE, context);
                float prevLon = Utilities.getFloatFromSharedPrefData(LAST_LOCATION_LONGITUDE, context);

                // Create location object with the previous lat/lon
                currentBestLocation = new Location("");
                currentBestLocation.setLatitude(prevLat);
                currentBestLocation.setLongitude(prevLon);
            }
        }

        return currentBestLocation;
    }


    /* ***********************************************************************************************************
     *
     *	THIS FUNCTION RETURNS TRUE IF LOCATION LIES WITHIN THE ALERT
     *
     * ***********************************************************************************************************/
    public static boolean locationAffectedByAlert(Location loc, AlertMessage msg) {

        /* declare variables needed */
        double maxX=Double.MIN_VALUE, maxY=Double.MIN_VALUE;
        double minX=Double.MAX_VALUE, minY=Double.MAX_VALUE;
        JSONArray arr;
        ArrayList<Double> listX, listY;

        try {
            /* initialize variables */
            arr = new JSONArray(msg.getCoords());
            int size = arr.length();
            listX = new ArrayList<Double>();
            listY = new ArrayList<Double>();
            double x,y;
            /* iterate through coordinates and calculate X and Y lists for pnpoly function */
            for(int i=0; i < size - 1;)
            {
                try {
                    // x holds latitude and y holds longitude. pnpoly and rectangle are called with
                    // the location's latitude and longitude in that same order.
                    x = Double.parseDouble((String)arr.get(i));
                    y = Double.parseDouble((String)arr.get(i + 1));
                } catch(Exception e) {
                    Log.e(tag, "Exception thrown: " + e.getMessage());
                    return false;
                }
            /* find max and min of latitude and longitude */
                minY = Math.min(minY, y); minX = Math.min(minX, x);
                maxY = Math.max(maxY, y); maxX = Math.max(maxX, x);

                listX.add(x);
                listY.add(y);
                i += 2;
            }

            Log.d(tag, "maxX:" + maxX + ", maxY:" + maxY + ", minX:" + minX + ", minY:" + minY + ", loc.getLatitude():"
                    + loc.getLatitude() + ", loc.getLongitude():" + loc.getLongitude());

            // The bounding-box result is only logged and does not affect the return value.
            if(Utilities.rectangle(maxX, maxY, minX, minY, loc.getLatitude(), loc.getLongitude())) {
                Log.i(tag, "Falls in rectangle.");
            } else {
                Log.i(tag, "Falls out of rectangle.");
            }

            boolean isLive = true;
            // Any coordinate type other than "polygon" is treated as a circle.
            if (msg.getCoord_type().equalsIgnoreCase("polygon")) {
                if (Utilities.pnpoly(listX.size(), listX, listY, loc.getLatitude(), loc.getLongitude()) != 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                float distance[] = new float[3];
                // For a circle, elements 0 and 1 are the centre and element 4 is the radius.
                // distanceBetween writes metres into distance[0], so the radius is compared in
                // metres.
                Location.distanceBetween(loc.getLatitude(), loc.getLongitude(),	/* calculate distance */
                        Double.parseDouble((String)arr.get(0)), Double.parseDouble((String)arr.get(1)), distance);
                double alertRadius = Double.parseDouble((String)arr.get(4));		/* radius */
                Log.d(tag, "radius = " + alertRadius + "; distance = " + Math.abs(distance[0]));
                // A point exactly on the radius counts as affected.
                if (alertRadius >= Math.abs(distance[0])) {	/* distance within limits */
                    isLive = true;
                    Log.d(tag, "Falls inside circle");
                } else {
                    isLive = false;
                    Log.d(tag, "Falls out of circle. radius < distance");
                }
                return isLive;
            }

        } catch(Exception e) {
            Log.e(tag, "Exception thrown: " + e.getMessage());
            return false;
        }
    }

    public static int getVersionCode(Context context){
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package cannot be found, 0 is returned.
        return 0;
    }

    public static String getExceptionName(Exception exp) {
        if(exp.getClass() == null)
            return "";
        // Anonymous and local exception classes have no canonical name, so an empty string is
        // returned for them.
        String exceptionClassName = exp.getClass().getCanonicalName();
        if(exceptionClassName == null)
            return "";
        return exceptionClassName;
    }

    public static void reportErrorOnServer(String exception, String associatedData, final Context mContext) {
        // SSL and socket errors are matched as case-insensitive substrings of the exception text
        // and are never sent to the server.
        if(exception.toLowerCase().contains("SSLException".toLowerCase()) || exception.toLowerCase().contains("SocketException".toLowerCase())) {
            return;
        }

        ErrorReportParams mErrorReportparams = new ErrorReportParams(mContext, exception, associatedData);

        // The result of the report is not handled, because no callback is passed.
        NetworkLayer.getInstance().reportError(mErrorReportparams, null);
    }

    public static void showFailureCallbackMessage(String errorMessage, Context mContext) {
        // Only the "unable to resolve host" message gets the no-internet text. Every other error
        // shows the generic message.
        if(errorMessage.toLowerCase().contains("unable to resolve host")) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.generic_error_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Check if coordinates fall in the rectangle bounded by the given minimum and maximum values.
     *
     * @param maxX upper bound for x (latitude)
     * @param maxY upper bound for y (longitude)
     * @param minX lower bound for x (latitude)
     * @param minY lower bound for y (longitude)
     * @param x target point's x coordinate; latitude
     * @param y target point's y coordinate; longitude
     * @return true, if coordinates lies within rectangle
     *         false, otherwise
     */
    public static boolean rectangle(double maxX, double maxY, double minX,
                                    double minY, double x, double y) {

        // Edges count as inside.
        return x >= minX && x <= maxX && y >= minY && y <= maxY;

    }
}
