/*
 * Holds the one CommandController, made on the first getInstance call under the name
 * "CommandController"; SyncManager and CommandHandler hand their command strings to its send.
 */
package com.dorlebex.hitfit.controller;

import com.mediatek.wearable.Controller;

/**
 * Sends the app's commands (settings, time format, sync queries) to the watch.
 */
public class CommandController extends Controller {

    private static CommandController instance;

    private CommandController() {
        super("CommandController");
    }

    public static synchronized CommandController getInstance() {
        if (instance == null) {
            instance = new CommandController();
        }
        return instance;
    }
}
