/*
 * Declares the alerts server's endpoints as a Retrofit interface. Each method only describes a
 * request: the caller builds the parameter map and runs the returned Call. Relative paths resolve
 * against the base URL the Retrofit instance is built with.
 */
package com.calmevio.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The alerts server's calls. Every reply body is handed on as a plain string.
 */
public interface ApiClient {

    /**
     * Retrofit requires FormUrlEncoded on any method that uses FieldMap, so each POST or PUT that
     * takes a map carries both annotations.
     */
    @FormUrlEncoded
    @POST("devices")
    Call<String> registerDevice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("startup")
    Call<String> startUp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @PUT("devices/{device_id}/settings")
    Call<String> updateSettings(@Path("device_id") String deviceId, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("locations")
    Call<String> addLocation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @PUT("locations/{location_id}")
    Call<String> updateLocation(@Path("location_id") String locationId, @FieldMap Map<String, String> params);

    /**
     * This call has no body; the id in the path alone names the place to remove.
     */
    @DELETE("locations/{location_id}")
    Call<String> deleteLocation(@Path("location_id") String locationId);

    @FormUrlEncoded
    @POST("errors")
    Call<String> reportError(@FieldMap Map<String, String> params);

    @GET("alerts")
    Call<String> getAlertsList(@QueryMap Map<String, String> params);

    /**
     * The alert id fills the path, and the map adds query parameters.
     */
    @GET("alerts/{alert_id}")
    Call<String> getAlertDetails(@Path("alert_id") String alertId, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("address_check")
    Call<String> checkAddress(@FieldMap Map<String, String> params);
}
