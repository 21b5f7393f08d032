/*
 * The step after the privacy dialog is declined. It cannot be cancelled, so the user must pick one
 * of two buttons. Acknowledging stores AUTHORIZED and AUTHORIZE_PENDING as false and moves on to a
 * ShareDialog. Re-authorizing opens a new PrivacyAuthorizeDialog, so the two dialogs can alternate
 * until the user agrees or acknowledges. Each button shows the next dialog before dismissing this
 * one.
 */
package com.dorlebex.hitfit.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.hitfit.mainpage.ShareDialog;
import com.dorlebex.hitfit.ui.HitFitBaseDialog;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;

public class ConfirmAuthorizeDialog extends HitFitBaseDialog {

    private Context context;
    /**
     * A new instance is created on each re-authorize click and kept here.
     */
    private PrivacyAuthorizeDialog authorizeDialog;

    public ConfirmAuthorizeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(context, R.layout.confirm_authorization, null);
        setContentView(contentView);
        setCancelable(false);
        RelativeLayout rly_know = contentView.findViewById(R.id.rly_know);
        RelativeLayout rly_reAuthorize = contentView.findViewById(R.id.rly_reAuthorize);
        rly_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing AUTHORIZE_PENDING records that the question was answered, even though
                // consent was refused.
                PreferenceUtils.putBoolean(HitFitApplication.getInstance(), PrefKeys.AUTHORIZED, false);
                PreferenceUtils.putBoolean(HitFitApplication.getInstance(), PrefKeys.AUTHORIZE_PENDING, false);
                ShareDialog shareDialog = new ShareDialog(context, R.style.Dialog);
                shareDialog.show();
                dismiss();
            }
        });
        rly_reAuthorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorizeDialog = new PrivacyAuthorizeDialog(context, R.style.AuthorizationDialog);
                authorizeDialog.show();
                dismiss();
            }
        });
    }

}
