// Stand-in for the watch SDK's controller base class (a device: plain stand-in).
package com.mediatek.wearable;

/**
 * A channel to the watch under a name: send() hands data to the stand-in watch, onReceive()
 * gets what the watch sends to this name.
 */
public abstract class Controller {

    private final String mName;

    protected Controller(String name) {
        mName = name;
    }

    public String getControllerName() {
        return mName;
    }

    /** False while the watch is not connected: nothing is sent. */
    public boolean send(String data) {
        return WearableManager.getInstance().write(this, data);
    }

    public void onReceive(String data) {
    }

    public void onConnectionStateChange(int state) {
    }
}
