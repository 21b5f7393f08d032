/*
 * Screen that only inflates activity_mirror; it adds no notifications, so BaseActivity's empty
 * defaults apply.
 */
package com.dorlebex.hitfit.activity.tool;

import android.os.Bundle;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.timex.R;

/**
 * Mirror screen (shows its title).
 */
public class MirrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
    }
}
