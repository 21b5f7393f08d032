/*
 * Turns one broadcast action into the "query_sync_data" command for the watch; every other intent,
 * and a null one, is ignored.
 */
package com.dorlebex.hitfit.device.sync;

import android.content.Intent;

import com.dorlebex.hitfit.controller.CommandController;

/**
 * Answers the app's query for the watch's sync data by asking the watch for it.
 */
public class CommandHandler {

    public static final String ACTION_QUERY_SYNC_DATA = "com.dorlebex.hitfit.ACTOIN_QUERY_SMARTWATCH_SYNC_DATA";
    public static final String QUERY_SYNC_DATA = "query_sync_data";

    private static CommandHandler instance;

    public static synchronized CommandHandler getInstance() {
        if (instance == null) {
            instance = new CommandHandler();
        }
        return instance;
    }

    public void handle(Intent intent) {
        if (intent != null && ACTION_QUERY_SYNC_DATA.equals(intent.getAction())) {
            // Sent straight through CommandController rather than SyncManager.send, so it is not
            // queued and its result is not checked.
            CommandController.getInstance().send(QUERY_SYNC_DATA);
        }
    }
}
