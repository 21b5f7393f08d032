/*
 * Keeps heart-rate readings in the heart table and returns the newest of a day; both methods use
 * HtDbHelper's shared database, whose key here is device id, date and time.
 */
package com.dorlebex.hitfit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlebex.hitcommon.entity.HeartListEntity;
import com.dorlebex.hitfit.utils.HitFitApplication;

/**
 * Heart-rate readings per device (table heart): date, time and beats per minute.
 */
public class HtHeartDao {

    private static HtHeartDao instance;

    public static synchronized HtHeartDao getInstance() {
        if (instance == null) {
            instance = new HtHeartDao();
        }
        return instance;
    }

    /**
     * Stores the reading, replacing one of the same date and time.
     */
    public void save(String deviceId, HeartListEntity heart) {
        ContentValues values = new ContentValues();
        values.put("device_id", deviceId);
        values.put("date", heart.getDate());
        values.put("time", heart.getTime());
        values.put("bmp", heart.getBpm());
        // A second reading with the same device, date and time replaces the first instead of
        // failing on the primary key.
        HtDbHelper.getDatabase(HitFitApplication.getInstance())
                .insertWithOnConflict("heart", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The last reading of the date; an empty one when the date has none.
     */
    public HeartListEntity getLastHeart(String deviceId, String date) {
        // time is compared as text, so the newest reading sorts first only when all times share
        // one zero-padded format; e.g. "9:05" would sort above "10:00".
        Cursor c = HtDbHelper.getDatabase(HitFitApplication.getInstance()).rawQuery(
                "SELECT bmp, date, time FROM heart WHERE device_id = ? AND date = ? ORDER BY time DESC LIMIT 1",
                new String[]{deviceId, date});
        try {
            // A date without readings gives a new HeartListEntity() instead of null, so the result
            // is never null.
            return c.moveToFirst() ? new HeartListEntity(c.getInt(0), c.getString(1), c.getString(2))
                    : new HeartListEntity();
        } finally {
            c.close();
        }
    }
}
