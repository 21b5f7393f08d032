/*
 * Dialog on the shared Dialog style. It shows a caller's layout anchored at the bottom of the
 * window and closes on a touch outside it.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.view.Gravity;

import com.dorlebex.timex.R;

/**
 * A bottom sheet style dialog whose content is the layout given; it is set in the constructor so
 * callers can look its views up through getWindow() before showing it.
 */
public class IOSDialog extends HitFitBaseDialog {

    public IOSDialog(Context context, int layoutResId) {
        super(context, R.style.Dialog);
        setContentView(layoutResId);
        setCanceledOnTouchOutside(true);
        // Guarded because getWindow may return null; the gravity is then left unset.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}
