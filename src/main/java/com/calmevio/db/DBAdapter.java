/*
 * Opens the app's SQLite database through one shared helper, which creates the alert-message and
 * location tables on first use. On a version change, the helper reruns table creation and then
 * applies each table class's upgrade statements. Callers use the database returned by
 * DBAdapter.open. Every adapter gets the same helper instance, so all of them reach the same
 * database file.
 */
package com.calmevio.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calmevio.dao.AlertMessages;
import com.calmevio.dao.Locations;

import java.util.List;

public class DBAdapter {
    /**
     * Given to SQLiteOpenHelper, so opening a file stored under a lower number makes the framework
     * call onUpgrade with the old and new numbers.
     */
    private static final int DATABASE_VERSION = 15;

    private static final String tag = "DBAdapter";

    private SQLiteDatabase myDatabase;

    private final Context context;

    private DatabaseHelper dbHelper;

    public DBAdapter(Context ctx){
        this.context = ctx;
        // The helper is a process-wide singleton, so it keeps only the context passed on the very
        // first call; later adapters' contexts never reach it.
        dbHelper = DatabaseHelper.getHelper(context);
    }

    public SQLiteDatabase open() throws SQLException{
        // getWritableDatabase runs onCreate or onUpgrade first when the file is new or older than
        // DATABASE_VERSION, so table setup happens here and not in the constructor.
        myDatabase = dbHelper.getWritableDatabase();
        myDatabase.setVersion(DATABASE_VERSION);
        return myDatabase;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "calmevio.db";

        private static DatabaseHelper instance;
        private Context context;

        /**
         * Synchronized so two threads asking at once cannot each build a helper for the same file.
         */
        public static synchronized DatabaseHelper getHelper(Context context) {
            if (instance == null)
                instance = new DatabaseHelper(context);

            return instance;
        }

        private DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db){

            try {
                String query = new AlertMessages(context).getCreateTableQuery();
                Log.d(tag, "onCreate: " + query);
                db.execSQL(query);

                query = new Locations(context).getCreateTableQuery();
                Log.d(tag, "onCreate: " + query);
                db.execSQL(query);
            }
            catch(SQLException e){
                Log.e(tag, e.getMessage());
                // Rethrown unchecked so the open call fails instead of handing back a database
                // without its tables.
                throw new RuntimeException("Warning: Failed to create database. App might not behave as expected.");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
            Log.w(tag, "Upgrading database from version " + oldVersion + " to " + newVersion + " will retain all previous data");
            // Creation runs again before the upgrade statements, then each table class picks its
            // own statements from the version pair (for example 14 to 15), alert messages first,
            // then locations.
            onCreate(db);


            List<String> sql = new AlertMessages(context).getUpgradeQueries(oldVersion, newVersion);

            for (String query : sql) {
                Log.d(tag, "Upgrade sql -> " + query);
                db.execSQL(query);
            }

            sql = new Locations(context).getUpgradeQueries(oldVersion, newVersion);

            for (String query : sql) {
                Log.d(tag, "Upgrade sql -> " + query);
                db.execSQL(query);
            }

        }
    }
}
