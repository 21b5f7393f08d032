/*
 * Asks the user to confirm clearing their data. The confirm button calls uploadClearAll on the
 * DataSyncManager singleton, resets the session uid to 0, stores AUTHORIZED as false and closes
 * the dialog. The other button only closes it, and cancelling is allowed.
 */
package com.dorlebex.hitfit.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.hitfit.api.DataSyncManager;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;

public class ClearUserDataDialog extends Dialog {

    private Context context;

    public ClearUserDataDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(context, R.layout.dialog_clear_user_data, null);
        setContentView(contentView);
        setCancelable(true);
        RelativeLayout rly_yes = contentView.findViewById(R.id.rly_yes);
        RelativeLayout rly_no = contentView.findViewById(R.id.rly_no);
        rly_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSyncManager.getInstance().uploadClearAll();
                // The uid and flag are reset after the clear-all call returns. This undoes what
                // agreeing in PrivacyAuthorizeDialog sets up, which is a requestUid call and
                // AUTHORIZED set to true.
                HitFitApplication.getInstance().getSession().setUid(0);
                PreferenceUtils.putBoolean(HitFitApplication.getInstance(), PrefKeys.AUTHORIZED, false);
                dismiss();
            }
        });
        rly_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
