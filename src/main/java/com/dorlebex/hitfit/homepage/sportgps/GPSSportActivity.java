/*
 * Only sets the activity_gps_sport layout on creation; its content comes from that layout and
 * BaseActivity.
 */
package com.dorlebex.hitfit.homepage.sportgps;

import android.os.Bundle;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.timex.R;

/**
 * The GPS sport screen opened from the home edit button.
 */
public class GPSSportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_sport);
    }
}
