/*
 * Turns one JSON object into an AlertMessage, filling each missing key with an empty string, or 0
 * for the number, and stamping the object with the current time.
 */
package com.calmevio.vo;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

class AlertMessageDeserializer implements JsonDeserializer<AlertMessage> {

    @Override
    public AlertMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String msg = jsonObject.has("msg")?jsonObject.get("msg").getAsString():"";
        // The JSON "id" goes into the constructor's serverID parameter, not the local id field.
        Integer id = jsonObject.has("id")?jsonObject.get("id").getAsInt():0;
        // toString keeps the raw JSON text, so an array stays in bracket form and a string value
        // keeps its quotes.
        String coords = jsonObject.has("coords")?jsonObject.get("coords").toString():"";
        String start_dt = jsonObject.has("start_dt")?jsonObject.get("start_dt").getAsString(): "";
        String coord_type = jsonObject.has("coord_type")?jsonObject.get("coord_type").getAsString():"";
        String exp_dt = jsonObject.has("exp_dt")?jsonObject.get("exp_dt").getAsString():"";
        String test_mode = jsonObject.has("test_mode")?jsonObject.get("test_mode").getAsString():"";

        AlertMessage alertMessage = new AlertMessage(msg,id,coords,start_dt,coord_type,exp_dt, test_mode);
        alertMessage.setTimePulledFromServer(new Date().toString());

        return alertMessage;
    }
}
