/*
 * Creates the SQLite schema on first open and gives every DAO the same writable database through
 * getDatabase, which the DAOs call for each query instead of keeping a reference. Each table's
 * primary key is the device id plus the date, and the time too for heart, which is what lets the
 * DAOs' CONFLICT_REPLACE inserts overwrite a row instead of adding a second one.
 */
package com.dorlebex.hitfit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database: the days of activity, the devices, sleep and heart rate, each
 * keyed by the watch's device id.
 */
public class HtDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "hitfit.db";
    private static final int DB_VERSION = 1;

    private static HtDbHelper instance;
    private static Context owner;

    private HtDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The helper is bound to the application context; a new application instance gets its own.
     */
    static synchronized SQLiteDatabase getDatabase(Context context) {
        Context app = context.getApplicationContext();
        // Any application context other than the stored one rebuilds the helper; otherwise all
        // callers share one helper and its connection.
        if (instance == null || owner != app) {
            instance = new HtDbHelper(app);
            owner = app;
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dates are TEXT, and the DAOs filter and sort them as strings, which keeps calendar order
        // only for one fixed format such as yyyy-MM-dd.
        db.execSQL("CREATE TABLE sport_base (device_id TEXT NOT NULL, date TEXT NOT NULL, year INTEGER,"
                + " month INTEGER, day INTEGER, week INTEGER, total_steps INTEGER, total_calorie INTEGER,"
                + " total_distance INTEGER, total_active_time INTEGER, uploaded_or_not INTEGER DEFAULT 0,"
                + " PRIMARY KEY (device_id, date))");
        db.execSQL("CREATE TABLE device (device_id TEXT PRIMARY KEY, firmware_version TEXT)");
        db.execSQL("CREATE TABLE sleep (device_id TEXT NOT NULL, date TEXT NOT NULL, total_sleep INTEGER,"
                + " deep_sleep INTEGER, PRIMARY KEY (device_id, date))");
        db.execSQL("CREATE TABLE heart (device_id TEXT NOT NULL, date TEXT NOT NULL, time TEXT NOT NULL,"
                + " bmp INTEGER, PRIMARY KEY (device_id, date, time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
