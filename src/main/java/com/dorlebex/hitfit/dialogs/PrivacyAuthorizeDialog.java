/*
 * Shows the privacy policy in a WebView and records the user's answer. The page is picked from a
 * fixed package-name string, the network state and the device language, and then the window is
 * placed near the top of the screen. Agreeing calls requestUid on the DataSyncManager singleton,
 * stores AUTHORIZED true and AUTHORIZE_PENDING false, and shows a ShareDialog. Declining hands
 * over to ConfirmAuthorizeDialog, which can reopen this dialog. Both buttons dismiss this dialog
 * after showing the next one.
 */
package com.dorlebex.hitfit.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorlebex.hitfit.api.DataSyncManager;
import com.dorlebex.hitfit.mainpage.ShareDialog;
import com.dorlebex.hitfit.ui.HitFitBaseDialog;
import com.dorlebex.hitfit.utils.AppInfoUtil;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PrefUtils;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;

public class PrivacyAuthorizeDialog extends HitFitBaseDialog {

    private Context context;
    private WebView webView;
    /**
     * A new ConfirmAuthorizeDialog is created each time decline is pressed.
     */
    private ConfirmAuthorizeDialog confirmDialog;

    public PrivacyAuthorizeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(context, R.layout.authorize_dialog, null);
        setContentView(contentView);
        webView = contentView.findViewById(R.id.webView_authorization);
        String language = AppInfoUtil.getLanguage();
        // This string is fixed and does not contain "vendora", so the vendorb branch is the one
        // that runs. The other branches pick pages for other package names.
        String path = "com.example.vendorb";
        // without a network connection the bundled page is shown instead of the online one
        if (path.contains("vendora")) {
            // A network type of -1 counts as no connection. Any other value, whatever the kind of
            // network, loads the remote page.
            if (-1 == PrefUtils.getNetworkType(context)) {
                String assets = "file:///android_asset/html/pt.html";
                webView.loadUrl(assets);
            } else {
                String url = "http://privacy.example/vendora/";
                webView.loadUrl(url);
            }
        } else if (path.contains("vendorb")) {
            if (-1 == PrefUtils.getNetworkType(context)) {
                String assets = "file:///android_asset/html/timex_en.html";
                webView.loadUrl(assets);
            } else {
                String url = "https://privacy.example/vendorb/index.html";
                webView.loadUrl(url);
            }
        } else if (path.contains("vendorc")) {
            if (-1 == PrefUtils.getNetworkType(context)) {
                String assets = "file:///android_asset/html/spwatch_en.html";
                webView.loadUrl(assets);
            } else {
                String url = "http://privacy.example/vendorc/";
                webView.loadUrl(url);
            }
        } else if (path.contains("vendord")) {
            if (-1 == PrefUtils.getNetworkType(context)) {
                String assets = "file:///android_asset/html/forever_en.html";
                webView.loadUrl(assets);
            } else {
                String url = "http://privacy.example/vendord/en.html";
                webView.loadUrl(url);
            }
        } else {
            if (-1 == PrefUtils.getNetworkType(context)) {
                // Only Russian and Greek have pages of their own, named after the language code.
                // Every other language gets the generic page. The test ignores case, but the file
                // name uses the code exactly as AppInfoUtil returned it, so "ru" gives ru.html and
                // "RU" gives RU.html.
                if (!"RU".equalsIgnoreCase(language) && !"el".equalsIgnoreCase(language)) {
                    String assets = "file:///android_asset/html/" + "authorization.html";
                    webView.loadUrl(assets);
                } else {
                    String assets = "file:///android_asset/html/" + language + ".html";
                    webView.loadUrl(assets);
                }
            } else if (!"RU".equalsIgnoreCase(language) && !"el".equalsIgnoreCase(language)) {
                String url = "http://privacy.example/app/";
                webView.loadUrl(url);
            } else {
                String url = "http://privacy.example/app/" + language + ".html";
                webView.loadUrl(url);
            }
        }
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        // Centred at the top. With TOP gravity, lp.y = 50 is a 50-pixel offset down from the top
        // edge.
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 50;
        dialogWindow.setAttributes(lp);
        RelativeLayout rly_authorizeAgree = contentView.findViewById(R.id.rly_authorizeAgree);
        RelativeLayout rly_authorizeDisgree = contentView.findViewById(R.id.rly_authorizeDisgree);
        rly_authorizeAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid request starts before the flags are written. AUTHORIZE_PENDING false
                // marks the question as answered, as the acknowledge path in
                // ConfirmAuthorizeDialog also does.
                DataSyncManager.getInstance().requestUid();
                PreferenceUtils.putBoolean(HitFitApplication.getInstance(), PrefKeys.AUTHORIZED, true);
                PreferenceUtils.putBoolean(HitFitApplication.getInstance(), PrefKeys.AUTHORIZE_PENDING, false);
                ShareDialog shareDialog = new ShareDialog(context, R.style.Dialog);
                shareDialog.show();
                dismiss();
            }
        });
        rly_authorizeDisgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow-up dialog uses the same context and the AuthorizationDialog theme,
                // and it is shown before this one is dismissed.
                confirmDialog = new ConfirmAuthorizeDialog(context, R.style.AuthorizationDialog);
                confirmDialog.show();
                dismiss();
            }
        });
    }
}
