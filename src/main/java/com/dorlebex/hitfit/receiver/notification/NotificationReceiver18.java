package com.dorlebex.hitfit.receiver.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorlebex.hitfit.service.GpsService;

/**
 * Foreground service MainService starts beside itself.
 */
public class NotificationReceiver18 extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(GpsService.NOTICE_ID_RECEIVER, GpsService.buildNotice(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
