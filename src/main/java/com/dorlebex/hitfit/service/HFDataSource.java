/*
 * Reads the phone's 12 or 24-hour setting on demand and sends it to the watch through SyncManager
 * as one text message. The single instance holds no state.
 */
package com.dorlebex.hitfit.service;

import android.text.format.DateFormat;

import com.dorlebex.hitfit.device.sync.SyncManager;
import com.dorlebex.hitfit.utils.HitFitApplication;

/**
 * Tells the watch whether the phone shows the time in 12 or 24 hours.
 */
public class HFDataSource {

    public static final String TIME_FORMAT_PREFIX = "time_format:";

    private static HFDataSource instance;

    public static synchronized HFDataSource getInstance() {
        if (instance == null) {
            instance = new HFDataSource();
        }
        return instance;
    }

    public void sendTimeFormats() {
        boolean is24 = DateFormat.is24HourFormat(HitFitApplication.getInstance());
        // A phone set to 24 hours sends "time_format:24"; a 12-hour phone sends "time_format:12".
        SyncManager.getInstance().send(TIME_FORMAT_PREFIX + (is24 ? 24 : 12));
    }
}
