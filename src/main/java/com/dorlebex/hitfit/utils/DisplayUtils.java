/*
 * Converts dp and sp sizes to pixels with the context's display density; dpToPx rounds by adding
 * 0.5 before truncating, so 1dp at density 1.5 gives 2.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;

public class DisplayUtils {

    public static float dp(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float value) {
        return (int) (dp(context, value) + 0.5f);
    }

    public static float sp(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
