/*
 * Stores one row of sleep minutes per device and date and reads it back, e.g. for
 * WeeklySleepStatusAct, which asks once for each day of the week; both go through HtDbHelper's
 * shared database.
 */
package com.dorlebex.hitfit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlebex.hitfit.utils.HitFitApplication;

/**
 * Sleep per day and device (table sleep): total and deep sleep in minutes.
 */
public class HtSleepDao {

    private static HtSleepDao instance;

    public static synchronized HtSleepDao getInstance() {
        if (instance == null) {
            instance = new HtSleepDao();
        }
        return instance;
    }

    /**
     * Stores the night that ends on the date (yyyy-MM-dd), replacing that day's row.
     */
    public void save(String deviceId, String date, int totalMinutes, int deepMinutes) {
        ContentValues values = new ContentValues();
        values.put("device_id", deviceId);
        values.put("date", date);
        values.put("total_sleep", totalMinutes);
        values.put("deep_sleep", deepMinutes);
        // The replace is keyed on device_id and date, so saving a day again overwrites both totals
        // instead of adding to them.
        HtDbHelper.getDatabase(HitFitApplication.getInstance())
                .insertWithOnConflict("sleep", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * {total, deep} minutes of the date; zeros when nothing is stored.
     */
    public int[] getSleep(String deviceId, String date) {
        Cursor c = HtDbHelper.getDatabase(HitFitApplication.getInstance()).rawQuery(
                "SELECT total_sleep, deep_sleep FROM sleep WHERE device_id = ? AND date = ?",
                new String[]{deviceId, date});
        try {
            // Zeros rather than null let callers index the array on days without data, which a
            // chart then draws as empty.
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1)} : new int[]{0, 0};
        } finally {
            c.close();
        }
    }
}
