/*
 * Builds the dialog from dialog_privacy_tip in its constructor and wires the OK text, which writes
 * the flag with the given context before dismissing.
 */
package com.dorlebex.hitfit.mainpage;

import android.content.Context;
import android.view.View;

import com.dorlebex.hitfit.ui.HitFitBaseDialog;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;

/**
 * The privacy tip shown after the consent question; OK stores PRIVACY_TIP_SHOWN so it shows no more.
 */
public class PrivacyDialog extends HitFitBaseDialog {

    public PrivacyDialog(final Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_privacy_tip);
        // Back and outside touches can't close it, so the flag is only ever written through OK.
        setCancelable(false);
        findViewById(R.id.tv_privacy_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putBoolean(context, PrefKeys.PRIVACY_TIP_SHOWN, true);
                dismiss();
            }
        });
    }
}
