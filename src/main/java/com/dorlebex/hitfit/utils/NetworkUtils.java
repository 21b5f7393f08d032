/*
 * Reports a connection whenever PrefUtils finds an active, connected network.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return PrefUtils.getNetworkType(context) != -1;
    }
}
