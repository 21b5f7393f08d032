/*
 * Fills its rows from the session in onResume rather than onCreate, and routes the two clickable
 * rows. The body row starts GuideSettingAWHAct with the current body values as extras; any other
 * click starts AuthorizationDetailAct. Both read the same session object from HitFitApplication.
 */
package com.dorlebex.hitfit.mepage.personalsettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.guidsetting.GuideSettingAWHAct;
import com.dorlebex.hitfit.mepage.personalsettings.privacypolicy.AuthorizationDetailAct;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.timex.R;

/**
 * The user's data from the session. The body row opens the age/height/weight screen in edit
 * mode; the privacy row opens the authorization details.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        findViewById(R.id.layout_body).setOnClickListener(this);
        findViewById(R.id.layout_privacy).setOnClickListener(this);
    }

    /**
     * An empty nick name shows unknown_user_name; a sex of "0" shows guide_man, and any other
     * value, null included, shows guide_woman; height and weight get their unit appended.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // read again on every return, so an edit just saved is shown
        Session session = HitFitApplication.getInstance().getSession();
        ((TextView) findViewById(R.id.tv_name)).setText(StringUtils.isEmpty(session.getNick_name())
                ? getString(R.string.unknown_user_name) : session.getNick_name());
        ((TextView) findViewById(R.id.tv_sex)).setText("0".equals(session.getSex()) ? R.string.guide_man : R.string.guide_woman);
        ((TextView) findViewById(R.id.tv_age)).setText(StringUtils.defaultIfNull(session.getAge(), ""));
        ((TextView) findViewById(R.id.tv_height)).setText(session.getHeight() + " cm");
        ((TextView) findViewById(R.id.tv_weight)).setText(session.getWeightIntMetric() + " kg");
    }

    @Override
    public void onClick(View view) {
        // Only layout_body and layout_privacy are given this listener, so the else branch is the
        // privacy row.
        if (view.getId() == R.id.layout_body) {
            Session session = HitFitApplication.getInstance().getSession();
            Intent intent = new Intent(this, GuideSettingAWHAct.class);
            intent.putExtra("type", "edit");
            intent.putExtra("age", session.getAge());
            intent.putExtra("height", session.getHeight());
            intent.putExtra("weight", session.getWeight());
            // Converts centimetres to inches: a height of "175" gives 175 / 2.54 = 68.9, rounded
            // to "69". The height must parse as a number, otherwise parseDouble throws and nothing
            // starts.
            intent.putExtra("heightb", "" + Math.round(Double.parseDouble(session.getHeight()) / 2.54));
            intent.putExtra("weightb", session.getWeightIntImperial());
            startActivity(intent);
        } else {
            startActivity(new Intent(this, AuthorizationDetailAct.class));
        }
    }
}
