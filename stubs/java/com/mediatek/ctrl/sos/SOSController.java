// Stand-in for the watch SDK's SOS controller (a device: plain stand-in).
package com.mediatek.ctrl.sos;

import com.mediatek.wearable.Controller;

public class SOSController extends Controller {

    private static SOSController sInstance;

    private SOSController() {
        super("SOSController");
    }

    public static synchronized SOSController getInstance() {
        if (sInstance == null) {
            sInstance = new SOSController();
        }
        return sInstance;
    }
}
