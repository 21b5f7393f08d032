/*
 * Only sets the activity_activity layout on creation; what it shows comes from that layout and
 * BaseActivity.
 */
package com.dorlebex.hitfit.homepage.activity;

import android.os.Bundle;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.timex.R;

/**
 * The activity screen opened from a home card.
 */
public class ActivityAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
    }
}
