/*
 * Holds the error message from an error reply and can rebuild it from JSON or write it back to
 * JSON. httpStatusCode is kept apart from the JSON and is only set directly.
 */
package com.calmevio.network.responses;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {
    @SerializedName("error")
    private String error;

    public void setError(String  error){
        this.error = error;
    }

    public String  getError() {
        return error;
    }

    public int httpStatusCode;

    public ErrorResponse() {
    }

    public ErrorResponse(JSONObject jsonObject){
        // A null object leaves error null, while an object without the key gives an empty string.
        if(jsonObject == null)  return;
        this.error = jsonObject.optString("error");

    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // A null error removes the key, so the result is an empty object.
            jsonObject.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
