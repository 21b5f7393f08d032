/*
 * Dialog with a fixed version-notice layout whose OK view only dismisses it; callers choose the
 * theme and show it.
 */
package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.view.View;

import com.dorlebex.timex.R;

/**
 * Tells that a newer app version is available; OK closes it.
 */
public class CheckVersionDialog extends HitFitBaseDialog {

    public CheckVersionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_check_version);
        // The tv_version_ok view must exist in dialog_check_version, else findViewById returns
        // null and the constructor throws.
        findViewById(R.id.tv_version_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
