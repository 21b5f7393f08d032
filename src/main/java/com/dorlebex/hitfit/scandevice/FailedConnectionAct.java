/*
 * Sets activity_failed_connection as the content view in onCreate; all it shows comes from that
 * layout and BaseActivity.
 */
package com.dorlebex.hitfit.scandevice;

import android.os.Bundle;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.timex.R;

/**
 * Failed connection screen (shows its title).
 */
public class FailedConnectionAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed_connection);
    }
}
