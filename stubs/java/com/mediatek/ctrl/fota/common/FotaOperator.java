// Stand-in for the watch SDK's firmware-update operator (a device: plain stand-in).
package com.mediatek.ctrl.fota.common;

import android.content.Context;

public class FotaOperator {

    private static FotaOperator sInstance;

    private FotaOperator() {
    }

    public static synchronized FotaOperator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FotaOperator();
        }
        return sInstance;
    }
}
