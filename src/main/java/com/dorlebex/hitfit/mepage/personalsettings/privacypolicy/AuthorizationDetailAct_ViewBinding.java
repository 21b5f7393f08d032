/*
 * Connects AuthorizationDetailAct to its layout: the constructor finds four required views, stores
 * them in the activity's fields, and sends each view's clicks to onViewClicked. It also keeps its
 * own reference to each view and to the activity, so that unbind can later detach every listener
 * and clear the fields. unbind may be called only once.
 */
package com.dorlebex.hitfit.mepage.personalsettings.privacypolicy;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlebex.timex.R;

public class AuthorizationDetailAct_ViewBinding implements Unbinder {
    private AuthorizationDetailAct target;

    /**
     * Held only so unbind can remove the click listeners.
     */
    private View viewAuthorizationDetail;
    private View viewBack;
    private View viewClearUserData;
    private View viewExportUserData;

    public AuthorizationDetailAct_ViewBinding(final AuthorizationDetailAct target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, using the quoted text in its message;
        // castView then checks that the view is a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.rlay_authorizationDetail, "field 'rlayAuthorizationDetail' and method 'onViewClicked'");
        target.rlayAuthorizationDetail = Utils.castView(view, R.id.rlay_authorizationDetail, "field 'rlayAuthorizationDetail'", RelativeLayout.class);
        viewAuthorizationDetail = view;
        // DebouncingOnClickListener ignores clicks that arrive before ButterKnife re-enables it
        // after the previous click, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlay_clearUserData, "field 'rlayClearUserData' and method 'onViewClicked'");
        target.rlayClearUserData = Utils.castView(view, R.id.rlay_clearUserData, "field 'rlayClearUserData'", RelativeLayout.class);
        viewClearUserData = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlay_exportUserData, "field 'rlayExportUserData' and method 'onViewClicked'");
        target.rlayExportUserData = Utils.castView(view, R.id.rlay_exportUserData, "field 'rlayExportUserData'", RelativeLayout.class);
        viewExportUserData = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        AuthorizationDetailAct target = this.target;
        // Clearing target first makes any second call fail here instead of touching views that
        // were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlayAuthorizationDetail = null;
        target.rlayClearUserData = null;
        target.rlayExportUserData = null;
        target.iv_back = null;

        // Removing the listeners drops the anonymous classes' references to the activity, so the
        // views no longer keep it reachable.
        viewAuthorizationDetail.setOnClickListener(null);
        viewAuthorizationDetail = null;
        viewClearUserData.setOnClickListener(null);
        viewClearUserData = null;
        viewExportUserData.setOnClickListener(null);
        viewExportUserData = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
