/*
 * Adds only a foreground notice to NotificationReceiver, posted in onCreate with GpsService's
 * NOTICE_ID_RECEIVER and buildNotice.
 */
package com.dorlebex.hitfit.receiver.notification;

import com.dorlebex.hitfit.service.GpsService;

/**
 * The notification listener that NewFragmentAct rebinds; it goes foreground when MainService
 * starts it.
 */
public class NotificationReceiver18 extends NotificationReceiver {

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(GpsService.NOTICE_ID_RECEIVER, GpsService.buildNotice(this));
    }
}
