/*
 * Shows a Toast at once, so it must run on a thread with a Looper, as Toast requires.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
