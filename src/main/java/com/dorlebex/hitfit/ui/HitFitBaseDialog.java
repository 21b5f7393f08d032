/*
 * Plain Dialog subclass that only passes the theme on, giving the app's dialogs one shared base
 * type.
 */
package com.dorlebex.hitfit.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs; the theme given decides frame and background.
 */
public class HitFitBaseDialog extends Dialog {

    public HitFitBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
