/*
 * Gathers the units, temperature scale, step goal and clock format into a Config. It then packs
 * them with the session uid into a UserActivityEntity. load(Context) fills the instance's own
 * config field, so that field always holds the values of the last call.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.dorlebex.hitcommon.entity.UserActivityEntity;

/**
 * Reads the settings the watch and hitfit_stat_act carry from the preferences and the session.
 */
public class SettingsLoader {

    /**
     * The watch settings.
     */
    public static class Config {
        public boolean metric;
        public boolean fahrenheit;
        public int targetSteps;
        public boolean hour24;
    }

    public Config config = new Config();

    public void load(Context context, Config config) {
        config.metric = StringUtils.isMetric(context);
        // Fahrenheit is the default until the user stores a choice.
        config.fahrenheit = PreferenceUtils.getBoolean(context, PrefKeys.TEMPERATURE_FAHRENHEIT, true);
        config.targetSteps = HitFitApplication.getInstance().getSession().getTargetSteps();
        config.hour24 = DateFormat.is24HourFormat(context);
    }

    public UserActivityEntity load(Context context) {
        load(context, config);
        // Each flag becomes the text or number the entity takes: "metric" or "imperial", "F" or
        // "C", and 24 or 12.
        return new UserActivityEntity(HitFitApplication.getInstance().getSession().getUid(),
                config.metric ? "metric" : "imperial",
                config.fahrenheit ? "F" : "C",
                config.targetSteps,
                config.hour24 ? 24 : 12);
    }
}
