/*
 * Sets activity_device_setting as the content view in onCreate; all it shows comes from that
 * layout and BaseActivity.
 */
package com.dorlebex.hitfit.mepage.devicesettings;

import android.os.Bundle;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.timex.R;

/**
 * Device settings screen (shows its title).
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
    }
}
