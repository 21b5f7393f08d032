/*
 * Only keeps the app in the foreground. onCreate shows the shared notice under NOTICE_ID_LOCATION,
 * which is apart from GpsService's id. The service does no other work and cannot be bound.
 */
package com.dorlebex.hitfit.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Foreground service that NewFragmentAct stops when it comes to the front.
 */
public class LocationForegoundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(GpsService.NOTICE_ID_LOCATION, GpsService.buildNotice(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
