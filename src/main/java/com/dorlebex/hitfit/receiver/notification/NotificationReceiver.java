package com.dorlebex.hitfit.receiver.notification;

import android.service.notification.NotificationListenerService;

import com.dorlebex.hitfit.service.MainService;

/**
 * The phone's notification listener, known to MainService while it is connected.
 */
public class NotificationReceiver extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        MainService.setNotificationReceiver(this);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        MainService.clearNotificationReceiver();
    }
}
