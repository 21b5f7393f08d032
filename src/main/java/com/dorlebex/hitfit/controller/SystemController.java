/*
 * Holds the one SystemController, a Controller named "SystemController", made on the first
 * getInstance call; synchronizing the getter keeps concurrent callers from making two.
 */
package com.dorlebex.hitfit.controller;

import com.mediatek.wearable.Controller;

public class SystemController extends Controller {

    private static SystemController instance;

    private SystemController() {
        super("SystemController");
    }

    public static synchronized SystemController getInstance() {
        if (instance == null) {
            instance = new SystemController();
        }
        return instance;
    }
}
