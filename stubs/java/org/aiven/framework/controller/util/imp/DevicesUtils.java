// Stand-in for the (unserved) org.aiven MVC framework: device identity helpers.
package org.aiven.framework.controller.util.imp;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DevicesUtils {

    /**
     * The telephony device id when readable, else the Android id; "" when there is none.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (RuntimeException e) {
            id = null;
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }
}
