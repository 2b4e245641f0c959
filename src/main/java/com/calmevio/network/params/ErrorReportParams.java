/*
 * Carries an error report (exception text, stack trace and device id) either into a request
 * parameter map or across a Parcel. The context constructor reads the device id from the default
 * shared preferences. The Parcel constructor and CREATOR rebuild an instance by reading the fields
 * in the same order that writeToParcel writes them.
 */
package com.calmevio.network.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class ErrorReportParams implements Parcelable {

    private String text;
    private String stack_trace;

    private String device_id;

    /**
     * Travels through the Parcel but is not part of getRequestParams.
     */
    public boolean isUncaughtException = false;

    public ErrorReportParams() {
    }

    public ErrorReportParams(Context context,String exceptionName,String stackTrace){
        this.text=exceptionName;
        this.stack_trace=stackTrace;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "1" when no device id has been stored.
        String device_id = sharedPref.getString("device_id","1");

        this.device_id=device_id;

    }

    public ErrorReportParams(Parcel in) {
        // Starts from the empty constructor so all fields have their defaults before
        // readFromParcel overwrites them.
        this();
        readFromParcel(in);
    }

    public Map<String, String> getRequestParams(){
        Map<String, String> map = new HashMap<>();
        // Null fields are left out of the map instead of being sent as null, so an empty instance
        // yields an empty map.
        if(getText()!=null){
            map.put("text", getText());
        }
        if(getDevice_id()!=null){
            map.put("device_id", getDevice_id());
        }
        if(getStack_trace()!=null){
            map.put("stack_trace", getStack_trace());
        }
        return map;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getStack_trace() {
        return stack_trace;
    }

    public void setStack_trace(String stack_trace) {
        this.stack_trace = stack_trace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order text, device_id, stack_trace, isUncaughtException must match readFromParcel.
        // Parcels are read by position, not by name.
        dest.writeString(text);
        dest.writeString(device_id);
        dest.writeString(stack_trace);
        // The flag is stored as one byte, 1 for true and 0 for false; readFromParcel treats any
        // nonzero byte as true.
        dest.writeByte((byte) (isUncaughtException ? 1 : 0));
    }

    public void readFromParcel(Parcel source) {
        text = source.readString();
        device_id = source.readString();
        stack_trace = source.readString();
        isUncaughtException = source.readByte() != 0;
    }

    public static final Parcelable.Creator<ErrorReportParams> CREATOR = new Parcelable.Creator<ErrorReportParams>() {

        @Override
        public ErrorReportParams createFromParcel(Parcel source) {
            return new ErrorReportParams(source);
        }

        @Override
        public ErrorReportParams[] newArray(int size) {
            return new ErrorReportParams[size];
        }
    };

}
