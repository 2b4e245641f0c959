/*
 * Holds one alert, with its text, server number, coordinates, start and expiry strings, test flag
 * and the local ids it is linked to, and carries it between Android components as a Parcel. Gson
 * builds instances through AlertMessageDeserializer, which uses the seven-argument constructor and
 * stamps the fetch time. The Parcel path runs from writeToParcel to the Parcel constructor and
 * then readFromParcel, and both methods must handle the fields in the same order. Local location
 * ids are kept as one comma-joined string that the add methods extend and getFirstLocationId reads
 * back.
 */
package com.calmevio.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(AlertMessageDeserializer.class)
public class AlertMessage implements Parcelable {
    private String alertMessage;
    private Integer id;
    private boolean read;
    /**
     * The seven-argument constructor keeps this empty default, but the no-argument constructor
     * replaces it with null.
     */
    private String locationId = "";
    private Integer serverID;
    private String coords;
    private String exp_dt;
    private String start_dt;
    private String coord_type;
    private String testMode;
    /**
     * Set by the deserializer to the device clock's Date.toString() when the alert is parsed.
     */
    private String timePulledFromServer;

    public AlertMessage(String alertMessage, Integer serverID, String coords, String start_dt, String coord_type, String exp_dt, String testMode){
        this.alertMessage = alertMessage;
        this.serverID = serverID;
        this.coords = coords;
        this.start_dt = start_dt;
        this.coord_type = coord_type;
        this.exp_dt = exp_dt;
        this.testMode = testMode;
        this.read = false;
    };
    public String getCoords(){
        return coords;
    }

    public void setCoords(String coords){
        this.coords = coords;
    }

    /**
     * Leaves id null and serverID 0, so an object read from a Parcel without an id flag keeps id
     * null.
     */
    public AlertMessage(){
        this.read = false;
        this.alertMessage = null;
        this.id = null;
        this.locationId = null;
        this.serverID = 0;
        this.coords = null;
        this.coord_type = null;
        this.exp_dt = null;
        this.start_dt = null;
        this.testMode = null;
    }


    /**
     * Runs the no-argument constructor first so every field starts at its default before the
     * Parcel values overwrite it.
     */
    public AlertMessage(Parcel in){
        this();
        readFromParcel(in);
    }
    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getAlertMessage() {
        return this.alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public String getLocationId() {
        return this.locationId;
    }

    /**
     * Returns the text before the first comma, so "3,7" gives "3", and an id string with no comma
     * is returned whole.
     */
    public String getFirstLocationId() {
        return this.locationId.split(",")[0];
    }

    public Integer getServerID(){
        return serverID;
    }

    public void setServerID(Integer serverID){
        this.serverID = serverID;
    }
    public String getCoord_type(){
        return coord_type;
    }

    public void setCoord_type(String coord_type){
        this.coord_type = coord_type;
    }

    public String getExp_dt(){
        return exp_dt;
    }

    public void setExp_dt(String exp_dt){
        this.exp_dt = exp_dt;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = Integer.toString(locationId);
    }

    /**
     * Appends with a comma separator, so adding 7 to "3" gives "3,7", while a null list starts as
     * just "7".
     */
    public void addLocationId(int locationId) {
        if (this.locationId == null) {
            this.setLocationId(locationId);
        } else {
            this.locationId = this.locationId + "," + Integer.toString(locationId);
        }
    }

    public void addLocationId(String locationId) {
        if (this.locationId == null) {
            this.setLocationId(locationId);
        }
        else{
            this.locationId = this.locationId + "," + locationId;
        }
    }

    public void setTimePulledFromServer(String timePulledFromServer) {
        this.timePulledFromServer = timePulledFromServer;
    }

    public String getTimePulledFromServer(){
        return timePulledFromServer;
    }

    @Override
    public String toString() {
        return "serverId=" + serverID + "; exp_dt=" + exp_dt + "; msg=" + alertMessage + "; id='" + id + "; start_dt=" + start_dt + "'";
    }

    public static final Parcelable.Creator<AlertMessage> CREATOR = new Parcelable.Creator<AlertMessage>() {

        public AlertMessage createFromParcel(Parcel in) {
            return new AlertMessage(in);
        }

        public AlertMessage[] newArray(int size) {
            return new AlertMessage[size];
        }
    };
    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A boolean is written as 1 or 0, and readFromParcel treats only 1 as true.
        out.writeInt(this.read ? 1 : 0);
        out.writeString(this.alertMessage);
        // A nullable id gets a presence flag first, 0 for absent or 1 followed by the value,
        // because a Parcel int cannot hold null.
        if (this.id == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(this.id);
        }

        out.writeString(this.locationId);
        out.writeInt(this.serverID);
        out.writeString(this.coords);
        out.writeString(this.coord_type);
        out.writeString(this.exp_dt);
        // timePulledFromServer is written before start_dt, and readFromParcel must read them in
        // this same order or the two strings swap.
        out.writeString(this.timePulledFromServer);
        out.writeString(this.start_dt);
        out.writeString(this.testMode);
    }
    public void readFromParcel(Parcel in) {
        this.read = in.readInt() == 1;
        this.alertMessage = in.readString();

        int id_exists = in.readInt();
        // When the flag is 0, no id int follows, so the next read is already the locationId
        // string.
        if( id_exists == 1 ) {
            this.id = in.readInt();
        }
        this.locationId = in.readString();
        this.serverID = in.readInt();
        this.coords = in.readString();
        this.coord_type = in.readString();
        this.exp_dt = in.readString();
        this.timePulledFromServer = in.readString();
        this.start_dt = in.readString();
        this.testMode = in.readString();
    }

    public String getStart_dt() {
        return start_dt;
    }

    public void setStart_dt(String start_dt) {
        this.start_dt = start_dt;
    }

}
