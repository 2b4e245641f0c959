/*
 * Persists alert messages in an SQLite table and turns its rows back into AlertMessage objects.
 * The read and write methods open the database through a fresh DBAdapter on each call, so the only
 * state held between calls is the Context. Deletion is mostly soft: deleteAlertByServerID and
 * deleteByIdArray set the status column to the delete value and getAlertMessages filters on it,
 * while only the deletePermanently methods and deleteAllPermanently remove rows. saveAlertsInDB
 * links each incoming alert to a saved location and to the device's last known position, then
 * inserts it only when its server id is not already stored.
 */
package com.calmevio.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calmevio.db.DBAdapter;
import com.calmevio.util.Utilities;
import com.calmevio.vo.AlertMessage;
import com.calmevio.vo.Location;

import java.util.ArrayList;
import java.util.List;

public class AlertMessages implements CalmeVioTable {

    public static final String TABLE_NAME = "alertmessages";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ALERT_MESSAGE = "text";
    /**
     * insert, update and markAllRead put a boolean here, which the SQLite binding stores as 1 or
     * 0; get and getAlertMessages treat exactly 1 as read.
     */
    public static final String COLUMN_ALERT_READ = "read";
    public static final String COLUMN_LOCATION_ID = "locationid";
    public static final String COLUMN_SERVER_ID = "serverid";
    public static final String COLUMN_COORDS = "coords";
    public static final String COLUMN_COORD_TYPE = "coordtype";
    /**
     * Holds ALERT_MESSAGE_STATUS_ACTIVE or ALERT_MESSAGE_STATUS_DELETE once set. insert and update
     * never write it, so a new row has NULL here; it shows up when getAlertMessages gets a null
     * isDeleted but not when it gets false.
     */
    public static final String COLUMN_ALERT_STATUS = "alertstatus";
    public static final String COLUMN_EXP_DT = "expirydate";
    public static final String COLUMN_START_DT = "startdate";
    public static final String COLUMN_TIME_PULLED_FROM_SERVER = "timepulledfromserver";

    public static final int ALERT_MESSAGE_STATUS_ACTIVE = 1;
    public static final int ALERT_MESSAGE_STATUS_DELETE = 2;

    /**
     * Values written into the location id column by saveAlertsInDB: CURRENT_LOCATION when the
     * device's last known position is affected, NOT_RELATED_LOCATION when no location was linked
     * at all.
     */
    public static final String CURRENT_LOCATION = "-2";
    public static final String NOT_RELATED_LOCATION = "-3";

    /**
     * Used only to build DBAdapter instances and, in saveAlertsInDB, the Locations table and the
     * last known position.
     */
    private Context context;

    public AlertMessages(Context context) {
        this.context = context;
    }

    @Override
    public String getCreateTableQuery() {
        // A new install gets all eleven columns here, while an older table gets the later ones
        // from getUpgradeQueries, so a column added to one list must be added to the other.
        StringBuilder createTableQuery = new StringBuilder();
        createTableQuery.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
        createTableQuery.append(COLUMN_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT,");
        createTableQuery.append(COLUMN_ALERT_READ + " VARCHAR(1),");
        createTableQuery.append(COLUMN_ALERT_MESSAGE + " VARCHAR(1024), ");
        createTableQuery.append(COLUMN_LOCATION_ID + " VARCHAR(1024),");
        createTableQuery.append(COLUMN_SERVER_ID + " INTEGER,");
        createTableQuery.append(COLUMN_ALERT_STATUS + " INTEGER,");
        createTableQuery.append(COLUMN_COORDS + " VARCHAR(1024), ");
        createTableQuery.append(COLUMN_COORD_TYPE + " VARCHAR(30), ");
        createTableQuery.append(COLUMN_EXP_DT + " VARCHAR(50), ");
        createTableQuery.append(COLUMN_START_DT + " VARCHAR(50), ");
        createTableQuery.append(COLUMN_TIME_PULLED_FROM_SERVER + " VARCHAR(50) )");
        return createTableQuery.toString();
    }

    @Override
    public List<String> getUpgradeQueries(int oldVersion, int newVersion) {
        List<String> queries = new ArrayList<>();
        // Cases fall through, so an old version collects every later step: oldVersion 7 gives
        // seven statements, 8 to 10 give three (status, time pulled, start date), 11 gives two, 12
        // gives one, and any other value gives none.
        switch (oldVersion) {
            case 7:
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SERVER_ID + " INTEGER");
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COORDS + " VARCHAR(1024)");
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COORD_TYPE + " VARCHAR(30)");
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_EXP_DT + " VARCHAR(50)");
            case 8:
            case 9:
            case 10:
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ALERT_STATUS + " INTEGER");
            case 11:
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TIME_PULLED_FROM_SERVER + " VARCHAR(50)");
            case 12:
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_START_DT + " VARCHAR(50)");
                break;
        }
        return queries;
    }

    public long insert(AlertMessage alert) {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();

        // Neither the id nor the status is put, so SQLite assigns the id and the status stays NULL
        // until a delete method sets it. The result is the new row id, or -1 if the insert fails.
        ContentValues values = new ContentValues();
        values.put(COLUMN_ALERT_READ, alert.isRead());
        values.put(COLUMN_ALERT_MESSAGE, alert.getAlertMessage());
        values.put(COLUMN_LOCATION_ID, alert.getLocationId());
        values.put(COLUMN_SERVER_ID, alert.getServerID());
        values.put(COLUMN_COORDS, alert.getCoords());
        values.put(COLUMN_COORD_TYPE, alert.getCoord_type());
        values.put(COLUMN_EXP_DT, alert.getExp_dt());
        values.put(COLUMN_START_DT, alert.getStart_dt());

        values.put(COLUMN_TIME_PULLED_FROM_SERVER, alert.getTimePulledFromServer());

        return sqLiteDatabase.insert(TABLE_NAME, null, values);
    }

    /**
     * Loads one alert by local id. The row is read straight after moveToFirst without checking its
     * result, so the id must exist. The status column is not selected, so it is not copied into
     * the returned object.
     */
    public AlertMessage get(int id) {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        Log.v("DBVERSION:", "version is = " + sqLiteDatabase.getVersion());
        Cursor cursor = sqLiteDatabase.query(true, TABLE_NAME, new String[]{COLUMN_ID, COLUMN_ALERT_READ, COLUMN_ALERT_MESSAGE, COLUMN_LOCATION_ID,
                        COLUMN_SERVER_ID, COLUMN_COORDS, COLUMN_COORD_TYPE, COLUMN_EXP_DT, COLUMN_START_DT, COLUMN_TIME_PULLED_FROM_SERVER},
                COLUMN_ID + "=" + id,
                null, null, null, null, null);
        AlertMessage alert = null;
        if (cursor != null){
            cursor.moveToFirst();
            alert = new AlertMessage();
            alert.setAlertMessage(cursor.getString(cursor.getColumnIndex(COLUMN_ALERT_MESSAGE)));
            alert.setRead(cursor.getInt(cursor.getColumnIndex(COLUMN_ALERT_READ)) == 1);
            alert.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            alert.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
            alert.setServerID(cursor.getInt(cursor.getColumnIndex(COLUMN_SERVER_ID)));
            alert.setCoords(cursor.getString(cursor.getColumnIndex(COLUMN_COORDS)));
            alert.setCoord_type(cursor.getString(cursor.getColumnIndex(COLUMN_COORD_TYPE)));
            alert.setExp_dt(cursor.getString(cursor.getColumnIndex(COLUMN_EXP_DT)));
            alert.setStart_dt(cursor.getString(cursor.getColumnIndex(COLUMN_START_DT)));
            alert.setTimePulledFromServer(cursor.getString(cursor.getColumnIndex(COLUMN_TIME_PULLED_FROM_SERVER)));
        }

        if(cursor!=null && !cursor.isClosed()){
            cursor.close();
        }

        return alert;
    }
    
    /**
     * Counts rows with this server id whatever their status, so an alert already marked deleted
     * still counts and addAlertIntoDBIfNeeded will not insert it again.
     */
    public boolean doesServerIdExist(int serverId) {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        Cursor cursor = sqLiteDatabase.query(true, TABLE_NAME, new String[]{COLUMN_SERVER_ID},
                COLUMN_SERVER_ID + "=" + serverId,
                null, null, null, null, null);
        boolean exist = cursor.getCount() > 0;
        if(cursor!=null && !cursor.isClosed()){
            cursor.close();
        }
        return exist;
    }

    public List<Integer> getAllExsistingServerIds(int[] allServerIds) {
        // Joins the ids with commas for an IN list, e.g. {5, 9, 12} becomes serverid in (5,9,12);
        // the result holds those of them found in the table, with duplicate rows folded by the
        // distinct query.
        StringBuilder serverIdsString = new StringBuilder();
        for(int i=0; i<allServerIds.length;i++) {
            if (i > 0) {
                serverIdsString.append(",");
            }
            serverIdsString.append(allServerIds[i]);
        }

        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        Cursor cursor = sqLiteDatabase.query(true, TABLE_NAME, new String[]{COLUMN_SERVER_ID},
                COLUMN_SERVER_ID + " in (" + serverIdsString.toString() + ")",
                null, null, null, null, null);

        List<Integer> serverIds = new ArrayList<>(cursor.getCount());
        if (cursor != null ) {
            if(cursor.getCount()!=0) {
                cursor.moveToFirst();
                do {
                    serverIds.add(cursor.getInt(cursor.getColumnIndex(COLUMN_SERVER_ID)));
                }while(cursor.moveToNext());
            } else if (!cursor.isClosed()) {
                cursor.close();
                return serverIds;
            } else {
                return serverIds;
            }

        }

        if(cursor!=null && !cursor.isClosed()){
            cursor.close();
        }

        return serverIds;
    }

    /**
     * Rewrites every column but the status, matching the row by its local id, so a soft delete
     * survives an update; returns the number of rows changed.
     */
    public int update(AlertMessage alert) {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, alert.getId());
        values.put(COLUMN_ALERT_READ, alert.isRead());
        values.put(COLUMN_ALERT_MESSAGE, alert.getAlertMessage());
        values.put(COLUMN_LOCATION_ID, alert.getLocationId());
        values.put(COLUMN_SERVER_ID, alert.getServerID());
        values.put(COLUMN_COORDS, alert.getCoords());
        values.put(COLUMN_COORD_TYPE, alert.getCoord_type());
        values.put(COLUMN_EXP_DT, alert.getExp_dt());
        values.put(COLUMN_START_DT, alert.getStart_dt());
        values.put(COLUMN_TIME_PULLED_FROM_SERVER, alert.getTimePulledFromServer());
        return sqLiteDatabase.update(TABLE_NAME, values, COLUMN_ID + "=" + alert.getId(), null);
    }

    /**
     * Sets the read flag on each row stored as 0, deleted ones included, and returns how many
     * changed.
     */
    public int markAllRead() {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();

        ContentValues values = new ContentValues();
        values.put(COLUMN_ALERT_READ, true);
        return sqLiteDatabase.update(TABLE_NAME, values, COLUMN_ALERT_READ + "=0", null);
    }

    /**
     * Deleted alerts of any read state, since the null isRead adds no read filter.
     */
    public List<AlertMessage> getDeletedMessages() {
        return getAlertMessages(null, true);
    }

    /**
     * A null argument drops that filter. Traced: (false, null) builds read = 0 AND (alertstatus <>
     * 2 OR alertstatus IS NULL); (true, true) builds read = 1 AND alertstatus = 2; (null, null)
     * builds only the bracketed status test.
     */
    public List<AlertMessage> getAlertMessages(Boolean isRead, Boolean isDeleted) {
        List<AlertMessage> alertMessages = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        // The trailing AND appended in this branch is valid SQL only because one of the two status
        // branches below always appends a clause after it.
        if (isRead != null) {
            if (where.length() > 0) {
                where.append(" ");
            }
            where.append(COLUMN_ALERT_READ + " = " + (isRead ? 1 : 0));
            where.append(" AND");
        }
        if (isDeleted != null) {
            if (where.length() > 0) {
                where.append(" ");
            }
            // false selects status 1 only, so rows whose status is still NULL are left out; the
            // null branch below is the one that keeps them.
            int state = isDeleted ? ALERT_MESSAGE_STATUS_DELETE : ALERT_MESSAGE_STATUS_ACTIVE;
            where.append(COLUMN_ALERT_STATUS + " = " + state);
        } else {
            if (where.length() > 0) {
                where.append(" ");
            }
            // Grouped so that a preceding read filter applies to both status alternatives
            where.append("(");
            where.append(COLUMN_ALERT_STATUS + " <> " + ALERT_MESSAGE_STATUS_DELETE);
            where.append(" OR ");
            where.append(COLUMN_ALERT_STATUS + " IS NULL");
            where.append(")");
        }

        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        // Newest rows first, as AUTOINCREMENT ids grow with each insert.
        String orderBy = COLUMN_ID + " DESC";
        Cursor cursor = sqLiteDatabase.query(true, TABLE_NAME, new String[]{COLUMN_ID, COLUMN_ALERT_MESSAGE, COLUMN_ALERT_READ, COLUMN_LOCATION_ID,
                        COLUMN_SERVER_ID, COLUMN_COORDS, COLUMN_COORD_TYPE, COLUMN_EXP_DT, COLUMN_START_DT, COLUMN_TIME_PULLED_FROM_SERVER},
                where.toString(),
                null, null, null, orderBy, null);
        // An empty result returns the empty list before the do-while, which would otherwise read a
        // row that is not there.
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                if (!cursor.isClosed()) {
                    cursor.close();
                    return alertMessages;
                } else {
                    return alertMessages;
                }
            } else {
                cursor.moveToFirst();
            }
        } else {
             return alertMessages;
        }

        do {
            AlertMessage alert = new AlertMessage();
            alert.setAlertMessage(cursor.getString(cursor.getColumnIndex(COLUMN_ALERT_MESSAGE)));
            alert.setRead(cursor.getInt(cursor.getColumnIndex(COLUMN_ALERT_READ)) == 1);
            alert.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            alert.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
            alert.setServerID(cursor.getInt(cursor.getColumnIndex(COLUMN_SERVER_ID)));
            alert.setCoords(cursor.getString(cursor.getColumnIndex(COLUMN_COORDS)));
            alert.setCoord_type(cursor.getString(cursor.getColumnIndex(COLUMN_COORD_TYPE)));
            alert.setExp_dt(cursor.getString(cursor.getColumnIndex(COLUMN_EXP_DT)));
            alert.setStart_dt(cursor.getString(cursor.getColumnIndex(COLUMN_START_DT)));
            alert.setTimePulledFromServer(cursor.getString(cursor.getColumnIndex(COLUMN_TIME_PULLED_FROM_SERVER)));
            alertMessages.add(alert);
        } while (cursor.moveToNext());

        if(cursor!=null && !cursor.isClosed()){
            cursor.close();
        }

        return alertMessages;
    }

    /**
     * Soft delete: marks every row with this server id as deleted instead of removing it. A null
     * id returns 0 without opening the database.
     */
    public long deleteAlertByServerID(Integer serverID) {
        if (serverID == null) {
            return 0;
        }
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ALERT_STATUS, ALERT_MESSAGE_STATUS_DELETE);
        return sqLiteDatabase.update(TABLE_NAME, values, COLUMN_SERVER_ID + "=" + serverID, null);
    }

    /**
     * Soft-deletes by local id, e.g. [3, 7] gives id IN (3,7); returns the number of rows marked.
     */
    public long deleteByIdArray(List<Integer> idList) {
        DBAdapter dbAdapter = new DBAdapter(context);
        ContentValues values = new ContentValues();
        values.put(COLUMN_ALERT_STATUS, ALERT_MESSAGE_STATUS_DELETE);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        StringBuilder ids = new StringBuilder();
        for (Integer id : idList) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(id);
        }
        return sqLiteDatabase.update(TABLE_NAME, values, COLUMN_ID + " IN (" + ids.toString() + ")", null);
    }

    /**
     * Removes the row for good, unlike the status-based deletes, matching on the local id.
     */
    public long deletePermanently(AlertMessage alert) {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        return sqLiteDatabase.delete(TABLE_NAME, COLUMN_ID + "=" + alert.getId(), null);
    }

    /**
     * Builds the same IN list as deleteByIdArray, but the rows are deleted instead of marked.
     */
    public long deletePermanentlyByIdArray(List<Integer> idList) {
        SQLiteDatabase sqLiteDatabase = new DBAdapter(context).open();
        StringBuilder ids = new StringBuilder();
        for (Integer id : idList) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(id);
        }
        return sqLiteDatabase.delete(TABLE_NAME, COLUMN_ID + " IN (" + ids.toString() + ")", null);
    }

    /**
     * Highest server id stored, deleted rows included. MAX gives one row even on an empty table,
     * with a NULL value that getInt reads as 0, so -1 comes back only when the cursor is null or
     * has no rows.
     */
    public int getMaxServerAlertId() {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        Cursor cursor = sqLiteDatabase.query(true, TABLE_NAME, new String[]{"MAX(" + COLUMN_SERVER_ID + ")"}, null, null, null, null, null, null);
        if (cursor != null ) {
            if(cursor.getCount()!=0) {
                cursor.moveToFirst();
                int maxServerAlertId = cursor.getInt(0);
                cursor.close();
                return maxServerAlertId;
            } else if (!cursor.isClosed()) {
                cursor.close();
                return -1;
            }
        }

        return -1;
    }

    /**
     * Empties the whole table and returns the number of rows deleted.
     */
    public long deleteAllPermanently() {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        return sqLiteDatabase.delete(TABLE_NAME, null, null);
    }

    /**
     * For each alert, links the first saved location the alert affects (the loop breaks after one
     * match), then the device's last known position as CURRENT_LOCATION, and falls back to
     * NOT_RELATED_LOCATION if the location id is still null. The alert is then stored only if its
     * server id is new.
     */
    public void saveAlertsInDB(List<AlertMessage> alertMessages) {
        Locations locationsDao = new Locations(context);
        // A null type reads the locations of every type.
        List<Location> allLocations = locationsDao.getLocationsByType(null);

        for (AlertMessage alertMessage : alertMessages) {
            for (Location location : allLocations) {
                // Wraps the saved coordinates in a platform Location so the same affected-by-alert
                // test as for the device position can be applied; only latitude and longitude are
                // set.
                android.location.Location locationTemp = new android.location.Location("");
                locationTemp.setLatitude(location.getLatitude());
                locationTemp.setLongitude(location.getLongitude());
                if (Utilities.locationAffectedByAlert(locationTemp, alertMessage)) {
                    alertMessage.addLocationId(location.getId().intValue());
                    break;
                }
            }

            // The last position is fetched again for every alert and may be null, in which case
            // only a saved location can be linked.
            android.location.Location currentLocation = Utilities.getLastLocation(context);
            if (currentLocation != null) {
                if (Utilities.locationAffectedByAlert(currentLocation, alertMessage)) {
                    alertMessage.addLocationId(AlertMessages.CURRENT_LOCATION);
                }
            }
            if (alertMessage.getLocationId() == null) {
                alertMessage.setLocationId(AlertMessages.NOT_RELATED_LOCATION);
            }

            // Save Alerts in DB
            addAlertIntoDBIfNeeded(alertMessage);

        }
    }

    /**
     * Returns true when the alert was inserted and false when its server id is already stored.
     */
    private boolean addAlertIntoDBIfNeeded(AlertMessage alertMessage) {
        if (!doesServerIdExist(alertMessage.getServerID())) {
            insert(alertMessage);
            return true;
        }
        return false;
    }
}
