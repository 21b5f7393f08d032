/*
 * Registers itself with WearableManager, tracks whether the watch is connected and turns each
 * change into a CMD_PROJECT_PUBLIC notification. Commands go through send into a first-in,
 * first-out list that sendPending drains while CommandController accepts them. register has to be
 * called before connection changes arrive; checkStatus catches changes the listener missed.
 */
package com.dorlebex.hitfit.device.sync;

import android.util.Log;

import com.dorlebex.hitfit.controller.CommandController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the watch connection: a connection is announced as CMD_PROJECT_PUBLIC 1 and 1001, a
 * loss as 2, a failed connect as 100. Commands for the watch wait here while it is unavailable
 * and go out in order, on sendPending or before the next command.
 */
public class SyncManager implements WearableListener {

    private static SyncManager instance;

    /**
     * Set by refresh and cleared when a connection is reported; public, so other classes can read
     * it.
     */
    public boolean needResync = false;

    private final List<String> pending = new ArrayList<>();
    /**
     * Written in report and read in checkStatus, both under this instance's lock.
     */
    private boolean connected;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void register() {
        WearableManager.getInstance().registerWearableListener(this);
    }

    @Override
    public void onConnectChange(int oldState, int newState) {
        // A failed connect is announced without touching connected.
        if (newState == WearableManager.STATE_CONNECT_FAIL) {
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 100, null));
            return;
        }
        // Every new state other than STATE_CONNECTED counts as not connected.
        report(newState == WearableManager.STATE_CONNECTED);
    }

    private void report(boolean isConnected) {
        synchronized (this) {
            connected = isConnected;
        }
        Log.d("SyncManager", "watch connected " + isConnected);
        if (isConnected) {
            needResync = false;
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1, null));
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1001, null));
        } else {
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 2, null));
        }
    }

    /**
     * Announces a change of the watch's availability that no listener call reported.
     */
    public void checkStatus() {
        boolean available = WearableManager.getInstance().isAvailable();
        boolean changed;
        synchronized (this) {
            changed = available != connected;
        }
        if (changed) {
            report(available);
        }
    }

    /**
     * Sends the command after those still waiting, so the watch ends with the newest; what the
     * watch does not take waits for sendPending.
     */
    public synchronized void send(String command) {
        pending.add(command);
        sendPending();
    }

    public synchronized void sendPending() {
        // Stops at the first command CommandController refuses, so later ones never overtake it;
        // e.g. with [a, b] and a refused, both stay queued.
        while (!pending.isEmpty() && CommandController.getInstance().send(pending.get(0))) {
            pending.remove(0);
        }
    }

    /**
     * A new watch is about to be bound: what waited for the old one is dropped and a full sync
     * is due.
     */
    public synchronized void refresh() {
        // Clearing before the next connection keeps commands meant for the old watch from reaching
        // the new one.
        pending.clear();
        needResync = true;
    }
}
