// Stand-in for the watch SDK's notification controller (a device: plain stand-in).
package com.mediatek.ctrl.notification;

import android.content.Context;

import com.mediatek.wearable.Controller;

/**
 * What the watch sends to this controller (an action on a notification) goes to the listener.
 */
public class NotificationController extends Controller {

    public interface NotificationListener {
        void onWatchAction(String action);
    }

    private static NotificationController sInstance;
    private static NotificationListener sListener;

    private NotificationController() {
        super("NotificationController");
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController();
        }
        return sInstance;
    }

    public static void setListener(NotificationListener listener) {
        sListener = listener;
    }

    @Override
    public void onReceive(String data) {
        NotificationListener listener = sListener;
        if (listener != null) {
            listener.onWatchAction(data);
        }
    }
}
