/*
 * Privacy settings screen with four tappable views: one opens AuthorizationAct, two show a dialog
 * for clearing or exporting user data, and back closes the screen. onCreate sets the layout, may
 * enlarge four labels, and then calls ButterKnife.bind, which fills the annotated fields and
 * routes clicks to onViewClicked through the generated binding class.
 */
package com.dorlebex.hitfit.mepage.personalsettings.privacypolicy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.dialogs.ClearUserDataDialog;
import com.dorlebex.hitfit.dialogs.ExportDataDialog;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;

import java.util.Locale;

/**
 * 权限详细界面
 */
public class AuthorizationDetailAct extends BaseActivity {

    @BindView(R.id.rlay_authorizationDetail)
    RelativeLayout rlayAuthorizationDetail;
    @BindView(R.id.rlay_clearUserData)
    RelativeLayout rlayClearUserData;
    @BindView(R.id.rlay_exportUserData)
    RelativeLayout rlayExportUserData;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    private Context context = AuthorizationDetailAct.this;

    private ClearUserDataDialog clearDataDialog;
    private ExportDataDialog    exportDataDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_detail);

        // getDisplayCountry names the default locale's country in the default locale's language,
        // so the match below holds only when both the language and the country produce exactly
        // this name.
        Locale locale = Locale.getDefault();
        if(locale.getDisplayCountry().equals("Ελλάδα")) {
            // setTextSize(float) takes scaled pixels, so the size grows with screen density: at
            // density 2.0 each label becomes 10sp, at 3.0 it becomes 15sp.
            float scale = HitFitApplication.getInstance().getResources().getDisplayMetrics().density;
            ((TextView)findViewById(R.id.privacy_policy)).setTextSize(5.0f * scale);
            ((TextView)findViewById(R.id.privacy_details)).setTextSize(5.0f * scale);
            ((TextView)findViewById(R.id.export_data)).setTextSize(5.0f * scale);
            ((TextView)findViewById(R.id.clean_data)).setTextSize(5.0f * scale);
        }

        // Must follow setContentView, since binding looks the views up in the inflated layout; a
        // missing id makes it throw.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.rlay_authorizationDetail, R.id.rlay_clearUserData, R.id.rlay_exportUserData,R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlay_authorizationDetail:
                startActivity(new Intent(AuthorizationDetailAct.this,AuthorizationAct.class));
                break;
            case R.id.rlay_clearUserData:
                // Each tap builds a fresh dialog and overwrites the field, so earlier instances
                // are no longer referenced here.
                clearDataDialog = new ClearUserDataDialog(context, R.style.AuthorizationDialog);
                clearDataDialog.show();
                break;
            case R.id.rlay_exportUserData:
                exportDataDialog = new ExportDataDialog(context, R.style.AuthorizationDialog);
                exportDataDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
