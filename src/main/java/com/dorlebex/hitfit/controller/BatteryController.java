/*
 * Single controller that register adds to WearableManager and unregister removes. Each message it
 * receives is parsed as a whole-number level and passed, together with the current availability,
 * to the static listener.
 */
package com.dorlebex.hitfit.controller;

import android.util.Log;

import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

/**
 * Takes the battery level the watch reports and hands it to the one registered listener.
 */
public class BatteryController extends Controller {

    private static BatteryController instance;
    /**
     * Static, so a later register replaces the earlier listener; only one listener gets levels.
     */
    private static BatteryChangeListener listener;

    private BatteryController() {
        super("BatteryController");
    }

    private static synchronized BatteryController getInstance() {
        if (instance == null) {
            instance = new BatteryController();
        }
        return instance;
    }

    public static void register(BatteryChangeListener batteryListener) {
        listener = batteryListener;
        WearableManager.getInstance().addController(getInstance());
    }

    public static void unregister() {
        listener = null;
        WearableManager.getInstance().removeController(getInstance());
    }

    @Override
    public void onReceive(String data) {
        // Copied into a local, so an unregister on another thread between the check and the call
        // cannot lead to a call on null.
        BatteryChangeListener batteryListener = listener;
        if (batteryListener == null) {
            return;
        }
        try {
            // Whitespace around the number is trimmed, e.g. " 85 " gives 85; any other non-numeric
            // text is logged and dropped.
            batteryListener.onBatteryValueChanged(Integer.parseInt(data.trim()),
                    WearableManager.getInstance().isAvailable());
        } catch (NumberFormatException e) {
            Log.w("BatteryController", "not a battery level: " + data);
        }
    }
}
