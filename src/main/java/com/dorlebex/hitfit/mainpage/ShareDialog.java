/*
 * Shows a fixed-size, centred dialog that the user cannot cancel. It saves its checkbox state
 * under SHARE_DIALOG_CHECKED and, on confirm, opens the system Bluetooth settings when
 * WearableManager reports it is available. onCreate inflates the layout, sets the window size and
 * position, and only then wires the listeners. That order matters because findViewById searches
 * the content view set just before.
 */
package com.dorlebex.hitfit.mainpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorlebex.hitfit.ui.HitFitBaseDialog;
import com.dorlebex.hitfit.utils.DisplayUtils;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;
import com.mediatek.wearable.WearableManager;

public class ShareDialog extends HitFitBaseDialog {

    /**
     * Kept for inflating, dp conversion, preference writes and starting the settings screen.
     */
    private Context context;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(context, R.layout.dialog_contant_share_dialog, null);
        this.setContentView(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Back and outside touches no longer dismiss it, so only the two buttons close the dialog.
        setCancelable(false);
        wlp.gravity = Gravity.CENTER;
        wlp.height = DisplayUtils.dpToPx(context, 200);
        wlp.width = DisplayUtils.dpToPx(context, 260);

        // Changes to wlp take effect only when written back to the window here.
        window.setAttributes(wlp);
        setupListeners();
    }

    private void setupListeners() {
        CheckBox checkBox = findViewById(R.id.checkbox);
        TextView yes = findViewById(R.id.tvYes);
        TextView no = findViewById(R.id.tvNo);
        // The preference follows every toggle at once, so the state is saved even when the dialog
        // is closed with "no".
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    PreferenceUtils.putBoolean(context, PrefKeys.SHARE_DIALOG_CHECKED, true);
                } else {
                    PreferenceUtils.putBoolean(context, PrefKeys.SHARE_DIALOG_CHECKED, false);
                }
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current box state is written again before leaving, so the stored value
                // matches what the user sees.
                if (checkBox.isChecked()) {
                    PreferenceUtils.putBoolean(context, PrefKeys.SHARE_DIALOG_CHECKED, true);
                } else {
                    PreferenceUtils.putBoolean(context, PrefKeys.SHARE_DIALOG_CHECKED, false);
                }

                // If the manager is not available, confirming just dismisses the dialog without
                // opening settings.
                if (WearableManager.getInstance().isAvailable()) {
                    Intent intent = new Intent(
                            Settings.ACTION_BLUETOOTH_SETTINGS);
                    context.startActivity(intent);
                }
                dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is not touched here beyond what the checkbox listener already
                // wrote.
                dismiss();
            }
        });
    }
}
