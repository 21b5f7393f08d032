// Stand-in for the watch SDK's GPS assistance (EPO) download controller (a device: plain stand-in).
package com.mediatek.ctrl.epo;

import com.mediatek.wearable.Controller;

public class EpoDownloadController extends Controller {

    private static EpoDownloadController sInstance;

    private EpoDownloadController() {
        super("EpoDownloadController");
    }

    public static synchronized EpoDownloadController getInstance() {
        if (sInstance == null) {
            sInstance = new EpoDownloadController();
        }
        return sInstance;
    }
}
