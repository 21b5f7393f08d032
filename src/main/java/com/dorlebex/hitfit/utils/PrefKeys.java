/*
 * Constant SharedPreferences keys shared across the app. Each alias constant holds the same string
 * as its base key. Writing through any alias therefore changes the value read through the others,
 * and changing the literal of AUTHORIZED or NEED_AUTHORIZATION renames every alias with it.
 */
package com.dorlebex.hitfit.utils;

/**
 * Preference keys. The privacy consent flag is one key under three names (AUTHORIZED,
 * AGREEMENT_KEY, SYNC_ENABLED); the pending-authorization flag is one key under two
 * (NEED_AUTHORIZATION, AUTHORIZE_PENDING).
 */
public final class PrefKeys {

    public static final String AUTHORIZED = "AUTHORIZED";
    public static final String AGREEMENT_KEY = AUTHORIZED;
    public static final String SYNC_ENABLED = AUTHORIZED;

    public static final String NEED_AUTHORIZATION = "NEED_AUTHORIZATION";
    public static final String AUTHORIZE_PENDING = NEED_AUTHORIZATION;

    public static final String PRIVACY_TIP_SHOWN = "PRIVACY_TIP_SHOWN";
    public static final String SHARE_DIALOG_CHECKED = "SHARE_DIALOG_CHECKED";
    public static final String SELECTED_DATE = "SELECTED_DATE";
    public static final String CURRENT_TAG = "CURRENT_TAG";
    public static final String FRAGMENT_TAG = "FRAGMENT_TAG";
    public static final String HEAD_IMAGE_URL = "HEAD_IMAGE_URL";
    public static final String LAST_REFRESH_TIME = "LAST_REFRESH_TIME";
    public static final String NO_WIFI_AND_API_SLAVE_RUNNING = "NO_WIFI_AND_API_SLAVE_RUNNING";
    public static final String TEMPERATURE_FAHRENHEIT = "TEMPERATURE_FAHRENHEIT";

    /** Unit setting: the key and its two values. */
    public static final String UNIT_SETTING = "UNIT_SETTING";
    /**
     * isMetric reads UNIT_SETTING with UNIT_IMPERIAL as the default, so metric applies only once
     * UNIT_METRIC has been stored.
     */
    public static final String UNIT_METRIC = "UNIT_METRIC";
    public static final String UNIT_IMPERIAL = "UNIT_IMPERIAL";

    /** Data types of the weekly charts. */
    public static final String TYPE_STEPS = "TYPE_STEPS";
    public static final String TYPE_CALORIES = "TYPE_CALORIES";
    public static final String TYPE_DISTANCE = "TYPE_DISTANCE";
    public static final String TYPE_DURATION = "TYPE_DURATION";

    /**
     * The constructor is private, so the class only carries constants and is never instantiated.
     */
    private PrefKeys() {
    }
}
