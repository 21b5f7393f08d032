/*
 * Implements NotificationController's listener and only logs each watch action at debug level
 * under the tag NotificationService.
 */
package com.dorlebex.hitfit.receiver.notification;

import android.util.Log;

import com.mediatek.ctrl.notification.NotificationController;

/**
 * Takes what the watch does with a notification.
 */
public class NotificationService implements NotificationController.NotificationListener {

    @Override
    public void onWatchAction(String action) {
        Log.d("NotificationService", "watch action " + action);
    }
}
