// Stand-in for the watch SDK's map controller (a device: plain stand-in).
package com.mediatek.ctrl.map;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class MapController extends Controller {

    private static MapController sInstance;

    private MapController() {
        super("MapController");
    }

    public static synchronized MapController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MapController();
        }
        return sInstance;
    }
}
