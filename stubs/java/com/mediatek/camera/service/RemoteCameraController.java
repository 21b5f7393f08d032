// Stand-in for the watch SDK's remote camera controller (a device: plain stand-in).
package com.mediatek.camera.service;

import com.mediatek.wearable.Controller;

/**
 * Every message the watch sends to this controller is a request to open the phone's camera.
 */
public class RemoteCameraController extends Controller {

    public interface RemoteCameraListener {
        void onCameraRequest();
    }

    private static RemoteCameraController sInstance;
    private static RemoteCameraListener sListener;

    private RemoteCameraController() {
        super("RemoteCameraController");
    }

    public static synchronized RemoteCameraController getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteCameraController();
        }
        return sInstance;
    }

    public static void setListener(RemoteCameraListener listener) {
        sListener = listener;
    }

    @Override
    public void onReceive(String data) {
        RemoteCameraListener listener = sListener;
        if (listener != null) {
            listener.onCameraRequest();
        }
    }
}
