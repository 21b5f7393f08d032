/*
 * Asks ConnectivityManager for the current network on every call; nothing is cached between calls.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PrefUtils {

    /**
     * The active network's type (ConnectivityManager.TYPE_*), or -1 when offline.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as offline.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
