package com.dorlebex.hitfit.receiver.notification;

import android.content.Context;
import android.telephony.PhoneStateListener;

/**
 * The phone's call state listener.
 */
public class CallService extends PhoneStateListener {

    private final Context context;

    public CallService(Context context) {
        this.context = context;
    }

    /**
     * Holds nothing beyond the registration that the caller ends with LISTEN_NONE.
     */
    public void stop() {
    }
}
