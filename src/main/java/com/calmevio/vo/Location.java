/*
 * Carries one saved place between the database, the edit screen and the server, and travels
 * between screens as a serializable intent extra. getParamsForCheckAddress turns its address parts
 * into form fields, skipping blank ones.
 */
package com.calmevio.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A saved place. id is the local database id; locationID is the id the server gave it, and
 * isLocationUpdated is "1" once the server has the place.
 */
public class Location implements Serializable {
    /**
     * Null until the database insert assigns one; AddOrEditLocationActivity uses null to choose an
     * insert over an update.
     */
    private Integer id;
    private String title;
    private String address;
    private String street2;
    private String city;
    private String state;
    private String zip;
    private String phone;
    /**
     * Holds one of the Locations type constants; zero unless set.
     */
    private int locationType;
    private double latitude;
    private double longitude;
    /**
     * Null or empty until the server answers an add.
     */
    private String locationID;
    /**
     * Starts as pending, so a new object counts as not yet sent.
     */
    private String isLocationUpdated = "0";
    /**
     * The boolean setter stores 1 or 0; the int setter stores any value as given.
     */
    private int isLocationSupported;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationID() {
        return locationID;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public String getIsLocationUpdated() {
        return isLocationUpdated;
    }

    public void setIsLocationUpdated(String isLocationUpdated) {
        this.isLocationUpdated = isLocationUpdated;
    }

    public int getIsLocationSupported() {
        return isLocationSupported;
    }

    public void setIsLocationSupported(int isLocationSupported) {
        this.isLocationSupported = isLocationSupported;
    }

    public void setIsLocationSupported(boolean isLocationSupported) {
        // true becomes 1 and false 0, so both setters fill the same int.
        this.isLocationSupported = isLocationSupported ? 1 : 0;
    }

    /**
     * The address parts that are set, for the server's address check, which answers with the
     * coordinates of the address.
     */
    public Map<String, String> getParamsForCheckAddress() {
        // Example: with address and zip set, street2 only spaces and the rest null, the map has
        // just the address and zip keys. Kept values are put untrimmed, and phone is never
        // included.
        Map<String, String> map = new HashMap<>();
        String[] keys = {"address", "street2", "city", "state", "zip"};
        String[] values = {address, street2, city, state, zip};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null && !values[i].trim().isEmpty()) {
                map.put(keys[i], values[i]);
            }
        }
        return map;
    }
}
