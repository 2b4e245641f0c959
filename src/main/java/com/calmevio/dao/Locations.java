/*
 * Stores saved places in an SQLite table and maps its rows to Location objects, opening the
 * database through a fresh DBAdapter on each call. insert and update write only the title,
 * address, type, coordinates and flag columns; among the read methods only getPendingLocations
 * also reads the split address parts and phone. getLocationsByType with null returns every row,
 * which AlertMessages.saveAlertsInDB uses to match alerts to places. The upgrade path merges the
 * split address parts into the address column and fills the supported flag from customerID.
 */
package com.calmevio.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calmevio.db.DBAdapter;
import com.calmevio.vo.Location;

import java.util.ArrayList;
import java.util.List;

public class Locations implements CalmeVioTable {

    public static final String TABLE_NAME = "locations";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_STREET2 = "street2";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_ZIP = "zip";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_LOCATION_TYPE = "locationType";
    public static final String COLUMN_CUSTOMER_ID = "customerID";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    /**
     * Text identifier kept apart from the local id column; deleteByLocationID matches on it.
     */
    public static final String LOCATION_ID = "locationID";
    /**
     * Text flag; getPendingLocations treats NULL or 0 as not yet updated.
     */
    public static final String IS_LOCATION_UPDATED = "isLocationUpdated";
    /**
     * Integer flag; the version 14 upgrade derives it from whether customerID is empty.
     */
    public static final String COLUMN_IS_LOCATION_SUPPORTED = "isLocationSupported";

    /**
     * Values of the locationType column, used as the filter in getLocationsByType.
     */
    public static final int LOCATION_TYPE_PERSONAL = 1;
    public static final int LOCATION_TYPE_FAMILY = 2;
    public static final int LOCATION_TYPE_OTHERS = 3;

    private Context context;

    public Locations(Context context) {
        this.context = context;
    }

    @Override
    public String getCreateTableQuery() {
        // A new install gets every column here, while older tables receive the later ones from
        // getUpgradeQueries, so both lists must agree.
        StringBuilder createTableQuery = new StringBuilder();
        createTableQuery.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" );
        createTableQuery.append(COLUMN_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createTableQuery.append(COLUMN_TITLE + " VARCHAR(256), ");
        createTableQuery.append(COLUMN_ADDRESS + " VARCHAR(256), ");
        createTableQuery.append(COLUMN_STREET2 + " VARCHAR(256), ");
        createTableQuery.append(COLUMN_CITY + " VARCHAR(256), ");
        createTableQuery.append(COLUMN_STATE + " VARCHAR(256), ");
        createTableQuery.append(COLUMN_ZIP + " VARCHAR(256), ");
        createTableQuery.append(COLUMN_PHONE + " VARCHAR(16), ");
        createTableQuery.append(COLUMN_COLOR + " VARCHAR(256), ");
        createTableQuery.append(COLUMN_LOCATION_TYPE + " INTEGER,");
        createTableQuery.append(COLUMN_CUSTOMER_ID + " VARCHAR(256), ");
        createTableQuery.append(COLUMN_LATITUDE + " DOUBLE, ");
        createTableQuery.append(COLUMN_LONGITUDE + " DOUBLE, ");
        createTableQuery.append(LOCATION_ID + " VARCHAR(16), ");
        createTableQuery.append(IS_LOCATION_UPDATED + " VARCHAR(16), ");
        createTableQuery.append(COLUMN_IS_LOCATION_SUPPORTED + " INTEGER)");
        return createTableQuery.toString();
    }

    @Override
    public List<String> getUpgradeQueries(int oldVersion, int newVersion) {
        List<String> queries = new ArrayList<>();
        // Cases fall through so every later step runs; versions 10 to 13 share the 13 step.
        switch (oldVersion) {
            // Traced: oldVersion 9 yields seven statements (street2, phone, locationID,
            // isLocationUpdated, the address merge, the new flag column and its fill); 14 yields
            // the last three; a value outside 6 to 14 yields none.
            case 6:
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CUSTOMER_ID + " STRING");
            case 7:
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_LATITUDE + " DOUBLE");
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_LONGITUDE + " DOUBLE");
            case 8:
            case 9:
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_STREET2 + " STRING");
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PHONE + " STRING");
            case 10:
            case 11:
            case 12:
            case 13:
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LOCATION_ID + " STRING");
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + IS_LOCATION_UPDATED + " STRING");
            case 14:
                // Merges the address parts into the address column. In SQLite || yields NULL if
                // any part is NULL, so each missing part is left out with its space.
                queries.add("UPDATE " + TABLE_NAME + " SET "
                        + COLUMN_ADDRESS + " = " + COLUMN_ADDRESS + " || IFNULL(' ' || " + COLUMN_STREET2 + ", '') || IFNULL(' ' || " + COLUMN_CITY + ", '') || IFNULL(' ' || " + COLUMN_STATE + ", '') || IFNULL(' ' || " + COLUMN_ZIP + ", '')");
                // The column must exist before the next statement fills it, so these two stay in
                // this order.
                queries.add("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_LOCATION_SUPPORTED + " INTEGER");
                // The comparison stores 1 when customerID holds text, 0 when it is the empty
                // string and NULL when it is NULL.
                queries.add("UPDATE " + TABLE_NAME + " SET " + COLUMN_IS_LOCATION_SUPPORTED + " = " + COLUMN_CUSTOMER_ID + " != ''");
        }
        return queries;
    }

    /**
     * Writes only the listed columns, so customerID, color and the split address parts stay NULL
     * for new rows. Returns the new row id, or -1 on failure.
     */
    public long insert(Location location) {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();

        ContentValues values = new ContentValues();
        values.put(COLUMN_ADDRESS, location.getAddress());
        values.put(COLUMN_LOCATION_TYPE, location.getLocationType());
        values.put(COLUMN_TITLE, location.getTitle());
        values.put(COLUMN_LATITUDE, location.getLatitude());
        values.put(COLUMN_LONGITUDE, location.getLongitude());
        values.put(LOCATION_ID, location.getLocationID());
        values.put(IS_LOCATION_UPDATED, location.getIsLocationUpdated());
        values.put(COLUMN_IS_LOCATION_SUPPORTED, location.getIsLocationSupported());

        return sqLiteDatabase.insert(TABLE_NAME, null, values);
    }
    /**
     * Counts every row; returns 0 if the cursor is null or already closed.
     */
    public int getTotalCount() {
        SQLiteDatabase database = new DBAdapter(context).open();
        int totalCount = 0;
        Cursor countCursor = database.rawQuery("SELECT COUNT(*) FROM " + Locations.TABLE_NAME, null);
        if (countCursor != null && !countCursor.isClosed()) {
            if (countCursor.getCount() > 0) {
                countCursor.moveToFirst();
                totalCount = countCursor.getInt(0);
            }
            countCursor.close();
        }
        return totalCount;
    }
    /**
     * A null type selects all rows; e.g. LOCATION_TYPE_FAMILY builds locationType=2. Results come
     * newest first, and the distinct query cannot fold rows because the id is among the columns.
     */
    public List<Location> getLocationsByType(Integer locationType) {
        List<Location> locations = new ArrayList<>();

        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        String orderBy = COLUMN_ID + " DESC";
        String where = null;
        if (locationType != null) {
            where = COLUMN_LOCATION_TYPE + "=" + locationType;
        }
        Cursor cursor = sqLiteDatabase.query(true, TABLE_NAME, new String[]{COLUMN_ID, COLUMN_ADDRESS, COLUMN_LOCATION_TYPE,
                        COLUMN_TITLE, COLUMN_LATITUDE, COLUMN_LONGITUDE, LOCATION_ID, IS_LOCATION_UPDATED,
                        COLUMN_IS_LOCATION_SUPPORTED },
                where,
                null, null, null, orderBy, null);
        // An empty result returns before the do-while, which needs a current row.
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                if (!cursor.isClosed()) {
                    cursor.close();
                    return locations;
                } else {
                    return locations;
                }
            } else {
                cursor.moveToFirst();
            }
        } else {
            return locations;
        }

        do {
            Location location = new Location();
            location.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)));
            location.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            location.setLocationType(cursor.getInt(cursor.getColumnIndex(COLUMN_LOCATION_TYPE)));
            location.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            location.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE)));
            location.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE)));
            location.setLocationID(cursor.getString(cursor.getColumnIndex(LOCATION_ID)));
            location.setIsLocationUpdated(cursor.getString(cursor.getColumnIndex(IS_LOCATION_UPDATED)));
            location.setIsLocationSupported(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_LOCATION_SUPPORTED)));
            locations.add(location);
        } while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return locations;
    }

    /**
     * Selects rows whose update flag is NULL or 0; the column has text affinity, so the literal 0
     * is compared as the text '0'. Unlike getLocationsByType it also reads the split address parts
     * and phone, and it sets no order.
     */
    public List<Location> getPendingLocations() {
        List<Location> locations = new ArrayList<>();

        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        String where = IS_LOCATION_UPDATED + " IS NULL OR " + IS_LOCATION_UPDATED + "= " + 0;
        Cursor cursor = sqLiteDatabase.query(true, TABLE_NAME, new String[]{COLUMN_ID, COLUMN_ADDRESS, COLUMN_STREET2, COLUMN_CITY,
                        COLUMN_LOCATION_TYPE, COLUMN_STATE, COLUMN_TITLE, COLUMN_ZIP, COLUMN_PHONE,
                        COLUMN_LATITUDE, COLUMN_LONGITUDE, LOCATION_ID, IS_LOCATION_UPDATED,
                        COLUMN_IS_LOCATION_SUPPORTED },
                where,
                null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                if (!cursor.isClosed()) {
                    cursor.close();
                    return locations;
                } else {
                    return locations;
                }
            } else {
                cursor.moveToFirst();
            }
        } else {
            return locations;
        }

        do {
            Location location = new Location();
            location.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)));
            location.setStreet2(cursor.getString(cursor.getColumnIndex(COLUMN_STREET2)));
            location.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
            location.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            location.setLocationType(cursor.getInt(cursor.getColumnIndex(COLUMN_LOCATION_TYPE)));
            location.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
            location.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
            location.setZip(cursor.getString(cursor.getColumnIndex(COLUMN_ZIP)));
            location.setPhone(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE)));
            location.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE)));
            location.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE)));
            location.setLocationID(cursor.getString(cursor.getColumnIndex(LOCATION_ID)));
            location.setIsLocationUpdated(cursor.getString(cursor.getColumnIndex(IS_LOCATION_UPDATED)));
            location.setIsLocationSupported(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_LOCATION_SUPPORTED)));
            locations.add(location);
        } while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return locations;
    }

    /**
     * Rewrites the same subset of columns as insert, finding the row by local id and leaving the
     * other columns as they are; returns the number of rows changed.
     */
    public int update(Location location) {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, location.getId());
        values.put(COLUMN_ADDRESS, location.getAddress());
        values.put(COLUMN_LOCATION_TYPE, location.getLocationType());
        values.put(COLUMN_TITLE, location.getTitle());
        values.put(COLUMN_LATITUDE, location.getLatitude());
        values.put(COLUMN_LONGITUDE, location.getLongitude());
        values.put(LOCATION_ID, location.getLocationID());
        values.put(IS_LOCATION_UPDATED, location.getIsLocationUpdated());
        values.put(COLUMN_IS_LOCATION_SUPPORTED, location.getIsLocationSupported());
        return sqLiteDatabase.update(TABLE_NAME, values, COLUMN_ID + "=" + location.getId(), null);
    }

    /**
     * Deletes by local id and returns the number of rows removed.
     */
    public long delete(Location location) {
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        return sqLiteDatabase.delete(TABLE_NAME, COLUMN_ID + "=" + location.getId(), null);
    }

    public long deleteByLocationID(String locationID) {
        // A null id matches no row
        if (locationID == null) {
            return 0;
        }
        DBAdapter dbAdapter = new DBAdapter(context);
        SQLiteDatabase sqLiteDatabase = dbAdapter.open();
        // The id is passed as a bound argument rather than joined into the SQL, so quotes in it
        // need no escaping; returns the number of rows deleted.
        return sqLiteDatabase.delete(TABLE_NAME, LOCATION_ID + "=?", new String[]{locationID});
    }
}
