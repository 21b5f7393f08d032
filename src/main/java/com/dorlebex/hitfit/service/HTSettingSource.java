/*
 * Forwards the object of a setting notification to the watch through SyncManager, as a prefixed
 * text message. The lazily made single instance holds no state.
 */
package com.dorlebex.hitfit.service;

import com.dorlebex.hitfit.device.sync.SyncManager;

import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * Hands a setting notification's value on to the watch.
 */
public class HTSettingSource {

    public static final String SETTING_PREFIX = "setting:";

    private static HTSettingSource instance;

    public static synchronized HTSettingSource getInstance() {
        if (instance == null) {
            instance = new HTSettingSource();
        }
        return instance;
    }

    public void sendSetting(INotification note) {
        if (note.getObj() != null) {
            // The object is joined to the prefix by string concatenation, so its toString sets the
            // payload. A notification with a null object sends nothing.
            SyncManager.getInstance().send(SETTING_PREFIX + note.getObj());
        }
    }
}
