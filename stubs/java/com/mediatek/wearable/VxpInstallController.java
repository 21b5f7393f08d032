// Stand-in for the watch SDK's app-install controller (a device: plain stand-in).
package com.mediatek.wearable;

public class VxpInstallController extends Controller {

    private static VxpInstallController sInstance;

    private VxpInstallController() {
        super("VxpInstallController");
    }

    public static synchronized VxpInstallController getInstance() {
        if (sInstance == null) {
            sInstance = new VxpInstallController();
        }
        return sInstance;
    }
}
