/*
 * Entry screen that makes sure MainService is started, then routes to the next screen once and
 * finishes itself.
 */
package com.dorlebex.hitfit.startpage;

import android.content.Intent;
import android.os.Bundle;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.guidsetting.GuideSettingSexAct;
import com.dorlebex.hitfit.mainpage.NewFragmentAct;
import com.dorlebex.hitfit.service.MainService;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.timex.R;

/**
 * Launcher: starts the main service, then the guide while the user has no body data yet,
 * else the main screen.
 */
public class SplashAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Started before the routing, so the service runs on both paths.
        startService(new Intent(this, MainService.class));
        // An empty height in the session leads to the guide. Any stored height, whatever its
        // value, leads to the main screen.
        if (StringUtils.isEmpty(HitFitApplication.getInstance().getSession().getHeight())) {
            startActivity(new Intent(this, GuideSettingSexAct.class));
        } else {
            startActivity(new Intent(this, NewFragmentAct.class));
        }
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }
}
