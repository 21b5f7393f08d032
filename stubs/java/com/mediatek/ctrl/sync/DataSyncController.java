// Stand-in for the watch SDK's data sync controller (a device: plain stand-in).
package com.mediatek.ctrl.sync;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class DataSyncController extends Controller {

    private static DataSyncController sInstance;

    private DataSyncController() {
        super("DataSyncController");
    }

    public static synchronized DataSyncController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataSyncController();
        }
        return sInstance;
    }
}
