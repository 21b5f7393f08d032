/*
 * Sets activity_faq as the content view in onCreate; all it shows comes from that layout and
 * BaseActivity.
 */
package com.dorlebex.hitfit.mepage;

import android.os.Bundle;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.timex.R;

/**
 * FAQ screen (shows its title).
 */
public class FAQAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }
}
