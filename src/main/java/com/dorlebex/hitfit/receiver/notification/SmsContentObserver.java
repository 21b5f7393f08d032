package com.dorlebex.hitfit.receiver.notification;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observes the phone's SMS store.
 */
public class SmsContentObserver extends ContentObserver {

    private final Context context;

    public SmsContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }
}
