/*
 * Forwards notifications that other apps post to the watch through NotificationController. It
 * registers itself with MainService on connect and clears that on disconnect.
 */
package com.dorlebex.hitfit.receiver.notification;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.dorlebex.hitfit.service.MainService;
import com.mediatek.ctrl.notification.NotificationController;

/**
 * The phone's notification listener, known to MainService while it is connected. Each
 * notification that another app posts goes to the watch as "notification|app|title|text".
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

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        // The app's own package is skipped, so its own notices are never forwarded.
        if (getPackageName().equals(packageName)) {
            return;
        }
        // If the label lookup throws, the package name is sent as the app name.
        CharSequence app = packageName;
        try {
            PackageManager pm = getPackageManager();
            app = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bundle extras = sbn.getNotification().extras;
        // Bundle.getCharSequence returns "" for a missing or null title or text, so a notification
        // with no text sends "notification|Calendar|Meeting|".
        NotificationController.getInstance(this).send("notification|" + app + "|"
                + extras.getCharSequence(Notification.EXTRA_TITLE, "") + "|" + extras.getCharSequence(Notification.EXTRA_TEXT, ""));
    }
}
