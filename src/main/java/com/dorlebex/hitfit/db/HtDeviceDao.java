/*
 * Records each watch that sent data in the device table, through HtDbHelper's shared database:
 * save writes one row per device id and getAllData reads them all back ordered by id.
 */
package com.dorlebex.hitfit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlebex.hitcommon.model.htModel.HtDevice;
import com.dorlebex.hitfit.utils.HitFitApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The watches that have sent data (table device), with their firmware version.
 */
public class HtDeviceDao {

    private static HtDeviceDao instance;

    public static synchronized HtDeviceDao getInstance() {
        if (instance == null) {
            instance = new HtDeviceDao();
        }
        return instance;
    }

    /**
     * Stores the device, replacing the row of the same device id.
     */
    public void save(HtDevice device) {
        ContentValues values = new ContentValues();
        values.put("device_id", device.getDevice_id());
        values.put("firmware_version", device.getFirmware_version());
        // CONFLICT_REPLACE removes any row with this device_id before inserting, so saving a
        // device again leaves one row holding the latest firmware version.
        HtDbHelper.getDatabase(HitFitApplication.getInstance())
                .insertWithOnConflict("device", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<HtDevice> getAllData() {
        Cursor c = HtDbHelper.getDatabase(HitFitApplication.getInstance())
                .rawQuery("SELECT device_id, firmware_version FROM device ORDER BY device_id", new String[0]);
        List<HtDevice> list = new ArrayList<>();
        // The finally closes the cursor even when building an HtDevice throws; an empty table
        // gives an empty list, never null.
        try {
            while (c.moveToNext()) {
                list.add(new HtDevice(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
