/*
 * Shows a privacy policy page in a WebView and records whether the user accepts it. onCreate
 * inflates the layout and then runs initViews, which must come after setContentView because it
 * looks up the views. initViews picks a page address, loads it, wires the three clickable views to
 * onClick and hides whichever of agree or disagree matches the stored choice. onClick writes the
 * agreement flag to preferences, asks DataSyncManager for a uid only on agree, and closes the
 * screen; back closes it without touching the flag.
 */
package com.dorlebex.hitfit.mepage.personalsettings.privacypolicy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlebex.hitfit.api.DataSyncManager;
import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.utils.AppInfoUtil;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PrefUtils;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;

public class AuthorizationAct extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RelativeLayout disagreeLayout;
    private RelativeLayout agreeLayout;
    private WebView webView;
    /**
     * Set to the activity itself at construction; used only for the network type lookup.
     */
    private Context context = AuthorizationAct.this;

    private void initViews(){
        backButton = findViewById(R.id.iv_back);
        agreeLayout = findViewById(R.id.rly_authorizeAgree);
        disagreeLayout = findViewById(R.id.rly_authorizeDisgree);
        webView = findViewById(R.id.webView_authorization);

        String countryCode = AppInfoUtil.getCountryCode();
        String hitfitOnline = "https://company.example/privacy/" + "hitfit/";
        String multilaserOffline = "file:///android_asset/html/" + "pt.html";
        String multilaserOnline = "https://company.example/privacy/" + "SW2Plus/index.html";
        String spwatchOffline = "file:///android_asset/html/" + "spwatch_en.html";
        String spwatchOnline = "https://company.example/privacy/" + "SPWatch/index.html";
        String foreverSWatchOffline = "file:///android_asset/html/" + "forever_en.html";
        String foreverSWatchOnline = "https://company.example/privacy/" + "forever-sWatch/index.html";
        String timexOffline = "file:///android_asset/html/" + "timex_en.html";
        String timexOnline = "https://company.example/privacy/" + "iConnect/index.html";
        // A value of -1 selects the bundled asset page and any other value the remote one. The
        // brand tests below check a fixed literal: as written, the multilaser and spwatch tests
        // fail and the timex test matches, so offline gives timex_en.html and online the iConnect
        // page.
        int networkType = PrefUtils.getNetworkType(context);
        // Pick the privacy page by the brand in the application id
        if ("com.dorlebex.timex".contains("multilaser")) {
            if (-1 == networkType) {
                webView.loadUrl(multilaserOffline);
            } else {
                webView.loadUrl(multilaserOnline);
            }
        } else if ("com.dorlebex.timex".contains("spwatch")) {
            if (-1 == networkType) {
                webView.loadUrl(spwatchOffline);
            } else {
                webView.loadUrl(spwatchOnline);
            }
        }else if ("com.dorlebex.timex".contains("timex")) {
            if (-1 == networkType) {
                webView.loadUrl(timexOffline);
            } else {
                webView.loadUrl(timexOnline);
            }
        }  else if ("com.dorlebex.timex".contains("foreverswatch")) {
            if (-1 == networkType) {
                webView.loadUrl(foreverSWatchOffline);
            } else {
                webView.loadUrl(foreverSWatchOnline);
            }
        } else {
            if (-1 == networkType) {
                // The test ignores case but the file name keeps the code as returned, so "RU"
                // loads RU.html and "ru" loads ru.html; other codes get authorization.html.
                if ("RU".equalsIgnoreCase(countryCode) || "el".equalsIgnoreCase(countryCode)) {
                    webView.loadUrl("file:///android_asset/html/" + countryCode + ".html");
                } else {
                    webView.loadUrl("file:///android_asset/html/" + "authorization.html");
                }
            } else {
                // Online, the same two codes append their name plus ".html" to the hitfit path,
                // for example "el.html", while other codes load the hitfit path itself.
                if ("RU".equalsIgnoreCase(countryCode) || "el".equalsIgnoreCase(countryCode)) {
                    webView.loadUrl(hitfitOnline + countryCode + ".html");
                } else {
                    webView.loadUrl(hitfitOnline);
                }
            }
        }

        backButton.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        disagreeLayout.setOnClickListener(this);

        // The flag defaults to false when never stored, so a first visit shows only agree; after
        // agreeing, only disagree is shown.
        if (true == PreferenceUtils.getBoolean(this, PrefKeys.AGREEMENT_KEY,false)) {
            agreeLayout.setVisibility(View.GONE);
        }else {
            disagreeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back leaves the stored flag unchanged.
            case R.id.iv_back:
                finish();
                break;

            case R.id.rly_authorizeAgree:
                // Written through the application context, then a uid is requested before the
                // screen closes.
                PreferenceUtils.putBoolean(HitFitApplication.getInstance(), PrefKeys.AGREEMENT_KEY,true);

                DataSyncManager.getInstance().requestUid();
                finish();

                break;

            case R.id.rly_authorizeDisgree:
                // Disagree only clears the flag; no uid request is made.
                PreferenceUtils.putBoolean(HitFitApplication.getInstance(), PrefKeys.AGREEMENT_KEY,false);
                finish();

                break;

            default:
                break;
        }
    }

}
