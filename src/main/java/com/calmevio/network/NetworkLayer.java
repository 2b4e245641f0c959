/*
 * Sends app requests asynchronously through the Retrofit client from WebService and turns each
 * reply into an onSuccess or onFailure call on the caller's NetworkLayerCallback, tagged with an
 * ApiName. Most request methods first store the caller's context, optionally show a modal progress
 * dialog, enqueue the call, and dismiss the dialog when the reply or transport error arrives.
 * Failed HTTP replies go through handleFailureResponse, which builds an ErrorResponse from the
 * body or a localized message. Transport failures go through sendConnectivityError. Some
 * successful replies also write results to shared preferences, such as the server-assigned device
 * ID and the last current location.
 */
package com.calmevio.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quatenex.anywhere.R;
import com.calmevio.network.params.AlertDetailsParams;
import com.calmevio.network.params.AlertsListParams;
import com.calmevio.network.params.DeleteLocationParams;
import com.calmevio.network.params.ErrorReportParams;
import com.calmevio.network.params.RegisterDeviceParams;
import com.calmevio.network.params.StartUpParams;
import com.calmevio.network.params.UpdateLocationParams;
import com.calmevio.network.params.UpdateSettingsParams;
import com.calmevio.network.responses.ErrorResponse;
import com.calmevio.util.Utilities;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton wrapper over the Retrofit client. Context is an instance field overwritten by each
 * call; each reply reports to the callback of the call that sent it.
 */
public class NetworkLayer {

    private static final String TAG = "NetworkLayer";

    private static NetworkLayer instance;

    /**
     * Read inside reply handlers for the progress dialog, resource strings, preference writes and
     * error reports.
     */
    private Context mContext;

    /**
     * Only one dialog is tracked at a time; showing a new one dismisses the previous one first.
     */
    private ProgressDialog progressDialog;

    private NetworkLayer() {
        // Private constructor
    }

    /**
     * Creation is locked on the class and rechecked inside the lock, so concurrent first calls
     * build a single instance.
     */
    public static NetworkLayer getInstance() {
        if (instance == null) {
            synchronized (NetworkLayer.class) {
                if (instance == null) {
                    instance = new NetworkLayer();
                }
            }
        }
        return instance;
    }

    private void showProgressHud() {
        removeProgressHud();
        // ProgressDialog.show needs a context that can host a window; each request method sets
        // mContext before calling this.
        progressDialog = ProgressDialog.show(mContext, "", "Loading...");
    }

    /**
     * Public so callers can also dismiss the dialog; any exception while dismissing is swallowed,
     * so cleanup in reply handlers never throws.
     */
    public void removeProgressHud() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Sends a failed reply to the server's error report unless it is a 404 from AlertDetails or
     * its Content-Type lacks the vendor media type. The report text joins the request line, the
     * error body and the status code. For example, a 404 on AlertDetails is never reported, while
     * a 400 on AlertList with the vendor type is.
     */
    public void reportApiFailureIfRequired(ApiName apiName, Response<String> response) throws IOException {

        int statusCode = response.code();

        if(   (apiName == ApiName.AlertDetails && statusCode == 404)
           || (!response.headers().get("Content-Type").contains("application/vnd.com.hyper-reach"))) {
            return;
        }

        final String errorResponse = response.errorBody().string();
        String request = response.raw().request().toString();

        String msg = request + " response: " + errorResponse + " status_code: " + statusCode;

        Utilities.reportErrorOnServer(msg, "", mContext);
    }

    /**
     * Chooses the error text for a non-success reply: codes of 500 and up get a fixed localized
     * message. Other codes use the server's JSON error when the body parses into an ErrorResponse
     * with a non-null error, and otherwise the default message. For example, a 503 always gets the
     * 500 message, and a 422 whose body parses to an error goes straight to onFailure.
     */
    private void handleFailureResponse(ApiName apiName, Response<String> response, NetworkLayerCallback callback) {

        int statusCode = response.code();

        try {
            // A success reply has no error body.
            final String errorResponse = response.errorBody() == null ? "" : response.errorBody().string();

            ErrorResponse errorRespObj = new ErrorResponse();
            errorRespObj.httpStatusCode = statusCode;

            // Any body sent with a 5xx code is ignored in favour of the fixed message.
            if(statusCode >= 500){
                errorRespObj.setError(mContext.getResources().getString(R.string.http_status_code_500_message));
            }
            else {

                if(!errorResponse.trim().isEmpty()) {

                    ErrorResponse errorObjFromJson = null;

                    try {
                        Gson gson = new Gson();
                        // Malformed JSON leaves errorObjFromJson null and falls back to the
                        // default message, as does valid JSON without an error field.
                        errorObjFromJson = gson.fromJson(errorResponse, ErrorResponse.class);
                    } catch (JsonSyntaxException e) {
                    }

                    // The parsed object is passed on as the JSON built it, without statusCode
                    // copied in, and this path skips reportApiFailureIfRequired.
                    if(errorObjFromJson != null && errorObjFromJson.getError() != null) {
                        if (callback != null) {
                            callback.onFailure(apiName, errorObjFromJson);
                        }
                        return;
                    }
                    else{
                        errorRespObj.setError(mContext.getResources().getString(R.string.default_error_message));
                    }
                }
                else{
                    errorRespObj.setError(mContext.getResources().getString(R.string.default_error_message));
                }
            }

            if (callback != null) {
                callback.onFailure(apiName, errorRespObj);
            }

            reportApiFailureIfRequired(apiName, response);

        } catch (Exception e) {
            // Any exception here, including one thrown by the callback or by reporting, is sent to
            // the error report; if it happens before the callback runs, the caller gets no
            // onFailure.
            e.printStackTrace();
            Utilities.reportErrorOnServer("Exception Name : " + Utilities.getExceptionName(e), Arrays.toString(e.getStackTrace()), mContext);
        }
    }

    /**
     * A status of 0 marks a failure with no HTTP reply; the throwable's message, which may be
     * null, becomes the error text.
     */
    private void sendConnectivityError(ApiName apiName, Throwable error, NetworkLayerCallback callback) {

        // Local connectivity error
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.httpStatusCode = 0;
        errorResponse.setError(error.getMessage());

        if (callback != null) {
            callback.onFailure(apiName, errorResponse);
        }
    }

    /**
     * Registers this device. A reply of 200, 201 or 202 counts as success only if its JSON body
     * contains device_id.
     */
    public void registerDevice(final RegisterDeviceParams params, boolean shouldShowProgressHud, final NetworkLayerCallback callback) {

        // Set before the dialog is shown, because showProgressHud uses this context.
        mContext = params.getmContext();

        if (shouldShowProgressHud) {
            showProgressHud();
        }

        Call<String> call = WebService.client().registerDevice(params.getParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before any branch, so the dialog goes away on every reply path.
                removeProgressHud();
                int statusCode = response.code();
                if (response.isSuccessful() && (statusCode == 200 || statusCode == 201 || statusCode == 202)) {

                    try {
                        // A body that is not valid JSON throws into the catch below, which reports
                        // the exception and sends the default message.
                        JSONObject responseJSON = new JSONObject(response.body());

                        if (responseJSON.has("device_id")) {
                            String deviceId = responseJSON.getString("device_id");
                            Log.d(TAG, "Server assigned device ID = " + deviceId);
                            // Both preferences are written before onSuccess runs, so the callback
                            // can already read the stored device ID.
                            Utilities.putDataSharedPreferences("device_id", deviceId, mContext);
                            Utilities.putBoolInSharedPrefData("number_sent_to_server", true, mContext);

                            if (callback != null) {
                                callback.onSuccess(ApiName.RegisterDevice, "Device Registered Successfully", "");
                            }
                        } else {
                            // A successful reply has no error body, so the callback gets the
                            // default message.
                            handleFailureResponse(ApiName.RegisterDevice, response, callback);
                            Log.d(TAG, "Server did not assigned any ID for your device");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utilities.reportErrorOnServer("Exception Name : " + Utilities.getExceptionName(e), Arrays.toString(e.getStackTrace()), mContext);

                        if (callback != null) {
                            ErrorResponse errorResponse = new ErrorResponse();
                            errorResponse.setError(mContext.getResources().getString(R.string.default_error_message));
                            callback.onFailure(ApiName.RegisterDevice, errorResponse);
                        }
                    }

                } else if (statusCode != 0) {
                    handleFailureResponse(ApiName.RegisterDevice, response, callback);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                removeProgressHud();
                Log.d("Error", String.valueOf(t.getMessage()));
                sendConnectivityError(ApiName.RegisterDevice, t, callback);
            }
        });
    }

    /**
     * Accepts 200 or 202 and hands the raw body to onSuccess for the caller to parse, with an
     * empty message.
     */
    public void startUp(StartUpParams params, boolean shouldShowProgressHud, final NetworkLayerCallback callback) {

        mContext = params.getmContext();

        if (shouldShowProgressHud) {
            showProgressHud();
        }

        Call<String> call = WebService.client().startUp(params.getParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                removeProgressHud();
                int statusCode = response.code();
                if (response.isSuccessful() && (statusCode == 200 || statusCode == 202)) {

                    if (callback != null) {
                        callback.onSuccess(ApiName.StartUp, "", response.body());
                    }

                } else if (statusCode != 0) {
                    handleFailureResponse(ApiName.StartUp, response, callback);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                removeProgressHud();
                Log.d("Error", String.valueOf(t.getMessage()));
                sendConnectivityError(ApiName.StartUp, t, callback);
            }
        });
    }

    /**
     * Shows and dismisses no progress dialog, and treats only 200 as success. The device ID is
     * passed to the client separately from the form fields.
     */
    public void updateSettings(UpdateSettingsParams params, final NetworkLayerCallback callback) {

        mContext = params.getmContext();

        Call<String> call = WebService.client().updateSettings(params.getDeviceId(), params.getParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                int statusCode = response.code();
                if (response.isSuccessful() && statusCode == 200) {

                    if (callback != null) {
                        callback.onSuccess(ApiName.Settings, "Settings Updated Successfully", "");
                    }

                } else if (statusCode != 0) {
                    handleFailureResponse(ApiName.Settings, response, callback);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("Error", String.valueOf(t.getMessage()));
                sendConnectivityError(ApiName.Settings, t, callback);
            }
        });
    }

    /**
     * For a saved location (isCurrentLocation "N"), the new ID is taken from the Location header
     * and added to the reply as locationID. For the current location, the coordinates and a
     * supported/unsupported marker are cached in preferences.
     */
    public void addLocation(final UpdateLocationParams params, boolean shouldShowProgressHud, final NetworkLayerCallback callback) {

        mContext = params.getmContext();

        if (shouldShowProgressHud) {
            showProgressHud();
        }

        Call<String> call = WebService.client().addLocation(params.getAddParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                removeProgressHud();
                int statusCode = response.code();
                if (response.isSuccessful() && statusCode == 200) {

                    // Starts as an empty object, so onSuccess still receives "{}" when the body
                    // fails to parse.
                    JSONObject respObj = new JSONObject();

                    try {
                        respObj = new JSONObject(response.body());

                        if(params.getIsCurrentLocation().equalsIgnoreCase("N")) {

                            String locationID = response.headers().get("Location");

                            if(locationID != null) {

                                // The new location's ID is the last segment of the Location header
                                String[] parts = locationID.split("/");

                                // For example, a header ending in /locations/42 yields locationID
                                // "42", and a trailing slash changes nothing because split drops
                                // trailing empty strings. A header made only of slashes splits to
                                // an empty array, which this check skips.
                                if (parts.length > 0) {
                                    respObj.put("locationID", parts[parts.length - 1]);
                                }
                            }
                        }
                        else {

                            // The request's own latitude and longitude strings are parsed here; a
                            // non-numeric value throws into the catch and skips the rest of this
                            // block.
                            Utilities.putFloatInSharedPreferences("LAST_LOCATION_LATITUDE", Float.parseFloat(params.getLatitude()), mContext);
                            Utilities.putFloatInSharedPreferences("LAST_LOCATION_LONGITUDE", Float.parseFloat(params.getLongitude()), mContext);

                            Utilities.putFloatInSharedPreferences("missed_lat", 0.0f, mContext);
                            Utilities.putFloatInSharedPreferences("missed_lng", 0.0f, mContext);

                            // If the reply lacks is_location_supported, getBoolean throws, so
                            // last_location keeps its old value.
                            if (respObj.getBoolean("is_location_supported")) {
                                Utilities.putDataSharedPreferences("last_location", params.getLatitude() + ", " + params.getLongitude(), mContext);
                            } else {
                                // The literal "unsupported" replaces the "lat, lng" text that is
                                // stored in the supported case.
                                Utilities.putDataSharedPreferences("last_location", "unsupported", mContext);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Utilities.reportErrorOnServer("Exception Name : " + Utilities.getExceptionName(e), Arrays.toString(e.getStackTrace()), mContext);
                    }

                    // Runs while IS_LOCATION_UPDATED is false, even when the body failed to parse
                    // above, because the catch falls through. It pushes the sound and vibration
                    // preferences, both defaulting to on, as "Y" or "N".
                    if(!Utilities.getBoolFromSharedPrefData("IS_LOCATION_UPDATED", mContext)) {

                        UpdateSettingsParams addSettingsParams = new UpdateSettingsParams(mContext);

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);

                        addSettingsParams.setSound(settings.getBoolean("play_sound", true) ? "Y" : "N");
                        addSettingsParams.setVibration(settings.getBoolean("vibrate_on_notification", true) ? "Y" : "N");

                        // With a null callback, a failure of this call reaches no caller.
                        NetworkLayer.getInstance().updateSettings(addSettingsParams, null);

                        // The flag is set without waiting for the settings reply, so this path
                        // does not send the settings again even if that call fails.
                        Utilities.putBoolInSharedPrefData("IS_LOCATION_UPDATED", true, mContext);
                    }

                    if (callback != null) {
                        // responseData is the JSON text of respObj, including the added locationID
                        // when one was found.
                        callback.onSuccess(ApiName.AddLocation, "Location Added Successfully", respObj.toString());
                    }

                } else if (statusCode != 0) {
                    handleFailureResponse(ApiName.AddLocation, response, callback);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                removeProgressHud();
                Log.d("Error", String.valueOf(t.getMessage()));
                sendConnectivityError(ApiName.AddLocation, t, callback);
            }
        });
    }

    /**
     * Sends the edited fields for params.locationID; on 200 the raw body goes to onSuccess.
     */
    public void updateLocation(UpdateLocationParams params, boolean shouldShowProgressHud, final NetworkLayerCallback callback) {

        mContext = params.getmContext();

        if (shouldShowProgressHud) {
            showProgressHud();
        }

        Call<String> call = WebService.client().updateLocation(params.locationID, params.getUpdateParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                removeProgressHud();
                int statusCode = response.code();
                if (response.isSuccessful() && statusCode == 200) {

                    if (callback != null) {
                        callback.onSuccess(ApiName.AddLocation, "Location Added Successfully", response.body());
                    }

                } else if (statusCode != 0) {
                    handleFailureResponse(ApiName.AddLocation, response, callback);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                removeProgressHud();
                Log.d("Error", String.valueOf(t.getMessage()));
                sendConnectivityError(ApiName.AddLocation, t, callback);
            }
        });
    }

    /**
     * Does not touch mContext or the dialog, ignores replies of any status, and only logs a
     * transport failure.
     */
    public void reportError(ErrorReportParams params, final NetworkLayerCallback callback) {

        Call<String> call = WebService.client().reportError(params.getRequestParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Not performing any operation in success case.
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Only 200 counts as success; the raw body goes to onSuccess.
     */
    public void getAlertList(AlertsListParams params, boolean shouldShowProgressHud, final NetworkLayerCallback callback) {

        mContext = params.getmContext();

        if (shouldShowProgressHud) {
            showProgressHud();
        }

        Call<String> call = WebService.client().getAlertsList(params.getParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                removeProgressHud();
                int statusCode = response.code();
                if (response.isSuccessful() && statusCode == 200) {

                    if (callback != null) {
                        callback.onSuccess(ApiName.AlertList, "", response.body());
                    }

                } else if (statusCode != 0) {
                    handleFailureResponse(ApiName.AlertList, response, callback);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                removeProgressHud();
                Log.d("Error", String.valueOf(t.getMessage()));
                sendConnectivityError(ApiName.AlertList, t, callback);
            }
        });
    }

    /**
     * Reply handling is wrapped in a try here, so an exception thrown by the callback is sent to
     * the error report instead of leaving onResponse.
     */
    public void getAlertDetails(final AlertDetailsParams params, boolean shouldShowProgressHud, final NetworkLayerCallback callback) {

        mContext = params.getmContext();

        if (shouldShowProgressHud) {
            showProgressHud();
        }

        Call<String> call = WebService.client().getAlertDetails(params.alertID, params.getParams());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    removeProgressHud();
                    int statusCode = response.code();
                    if (response.isSuccessful() && statusCode == 200) {

                        if (callback != null) {
                            callback.onSuccess(ApiName.AlertDetails, "", response.body());
                        }

                    } else if (statusCode != 0) {
                        handleFailureResponse(ApiName.AlertDetails, response, callback);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    Utilities.reportErrorOnServer("Exception Name : " + Utilities.getExceptionName(e), Arrays.toString(e.getStackTrace()), mContext);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                removeProgressHud();
                sendConnectivityError(ApiName.AlertDetails, t, callback);
                Log.d("Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The reply body is ignored; onSuccess receives the deleted ID from params as responseData.
     */
    public void deleteLocation(final DeleteLocationParams params, boolean shouldShowProgressHud, final NetworkLayerCallback callback) {

        mContext = params.getmContext();

        if (shouldShowProgressHud) {
            showProgressHud();
        }

        Call<String> call = WebService.client().deleteLocation(params.locationID);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                removeProgressHud();
                int statusCode = response.code();
                if (response.isSuccessful() && statusCode == 200) {

                    if (callback != null) {
                        callback.onSuccess(ApiName.DeleteLocation, "", params.locationID);
                    }

                } else if (statusCode != 0) {
                    handleFailureResponse(ApiName.DeleteLocation, response, callback);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                removeProgressHud();
                Log.d("Error", String.valueOf(t.getMessage()));
                sendConnectivityError(ApiName.DeleteLocation, t, callback);
            }
        });
    }


    /**
     * onSuccess gets a display message and the reply data, often raw JSON text; onFailure gets an
     * ErrorResponse describing the failure.
     */
    public interface NetworkLayerCallback {
        void onSuccess(ApiName api, String message, String responseData);
        void onFailure(ApiName api, ErrorResponse errorResponse);
    }

    /**
     * Tags each callback result with the request that produced it; reportApiFailureIfRequired also
     * branches on AlertDetails.
     */
    public enum ApiName {
        RegisterDevice,
        StartUp,
        Settings,
        AddLocation,
        UpdateLocation,
        AlertList,
        AlertDetails,
        DeleteLocation,
        ErrorReport,
        AddressCheck
    }
}
