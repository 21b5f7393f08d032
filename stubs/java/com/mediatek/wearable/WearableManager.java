// Stand-in for the watch SDK's connection manager (a device): no radio, it holds only what the app sends it.
package com.mediatek.wearable;

import android.bluetooth.BluetoothAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One stand-in watch. connect() marks it connected and tells the controllers and listeners; while
 * the phone's Bluetooth is off the attempt fails and the listeners hear STATE_CONNECT_FAIL;
 * while connected, what a controller sends is kept in order (getReceivedData), and receive()
 * plays a message from the watch into the controller of that name.
 */
public class WearableManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECT_FAIL = 5;

    private static WearableManager sInstance;

    private final List<Controller> mControllers = new CopyOnWriteArrayList<>();
    private final List<WearableListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<String> mReceived = new CopyOnWriteArrayList<>();
    private volatile int mState = STATE_NONE;

    public static synchronized WearableManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearableManager();
        }
        return sInstance;
    }

    public boolean isAvailable() {
        return mState == STATE_CONNECTED;
    }

    public void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            for (WearableListener listener : mListeners) {
                listener.onConnectChange(mState, STATE_CONNECT_FAIL);
            }
            return;
        }
        setState(STATE_CONNECTED);
    }

    public void disconnect() {
        setState(STATE_NONE);
    }

    private void setState(int state) {
        int old;
        synchronized (this) {
            old = mState;
            if (old == state) {
                return;
            }
            mState = state;
        }
        for (Controller controller : mControllers) {
            controller.onConnectionStateChange(state);
        }
        for (WearableListener listener : mListeners) {
            listener.onConnectChange(old, state);
        }
    }

    public void addController(Controller controller) {
        if (controller != null && !mControllers.contains(controller)) {
            mControllers.add(controller);
        }
    }

    public void removeController(Controller controller) {
        mControllers.remove(controller);
    }

    public List<Controller> getControllers() {
        return new ArrayList<>(mControllers);
    }

    public void registerWearableListener(WearableListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterWearableListener(WearableListener listener) {
        mListeners.remove(listener);
    }

    /** Called by Controller.send: the watch keeps "controllerName:data"; refused while not connected. */
    boolean write(Controller controller, String data) {
        if (!isAvailable()) {
            return false;
        }
        mReceived.add(controller.getControllerName() + ":" + data);
        return true;
    }

    /** What the stand-in watch has received from the app, oldest first. */
    public List<String> getReceivedData() {
        return new ArrayList<>(mReceived);
    }

    /** A message from the watch to the added controller of that name; false when none takes it. */
    public boolean receive(String controllerName, String data) {
        if (!isAvailable()) {
            return false;
        }
        boolean taken = false;
        for (Controller controller : mControllers) {
            if (controller.getControllerName().equals(controllerName)) {
                controller.onReceive(data);
                taken = true;
            }
        }
        return taken;
    }
}
