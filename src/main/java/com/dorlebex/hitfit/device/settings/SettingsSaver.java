/*
 * Reads the current settings and turns them into one command string for SyncManager, which sends
 * it at once or queues it until the watch takes it.
 */
package com.dorlebex.hitfit.device.settings;

import com.dorlebex.hitfit.device.sync.SyncManager;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.SettingsLoader;

/**
 * Pushes the watch settings (SettingsLoader's config) to the watch, or keeps them pending while
 * it is unavailable.
 */
public class SettingsSaver {

    public static final String SETTINGS_PREFIX = "settings:";

    private static SettingsSaver instance;

    public static synchronized SettingsSaver getInstance() {
        if (instance == null) {
            instance = new SettingsSaver();
        }
        return instance;
    }

    public void syncSettings() {
        SettingsLoader loader = new SettingsLoader();
        // load fills loader.config, which is read right after.
        loader.load(HitFitApplication.getInstance(), loader.config);
        SettingsLoader.Config config = loader.config;
        // E.g. metric, Celsius, 10000 steps and 24-hour time give
        // "settings:unit=metric,temperature=C,target=10000,hour=24".
        SyncManager.getInstance().send(SETTINGS_PREFIX + "unit=" + (config.metric ? "metric" : "imperial")
                + ",temperature=" + (config.fahrenheit ? "F" : "C")
                + ",target=" + config.targetSteps
                + ",hour=" + (config.hour24 ? 24 : 12));
    }
}
