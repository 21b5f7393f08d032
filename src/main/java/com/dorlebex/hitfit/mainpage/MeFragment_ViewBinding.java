/*
 * Binds MeFragment's widget fields from an inflated view tree and routes taps on seven views to
 * the fragment's single onClick method. The constructor looks up each view, assigns it to the
 * fragment and, for clickable views, keeps its own reference and attaches a debouncing listener.
 * unbind undoes both steps: it nulls the fragment's fields, detaches every listener and drops the
 * kept views. It works only once, because it clears target first and a second call finds it null
 * and throws IllegalStateException.
 */
package com.dorlebex.hitfit.mainpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlebex.timex.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to refuse a second call.
   */
  private MeFragment target;

  /**
   * Each View field from here down is kept only so unbind can remove that view's click listener.
   * The fragment's own fields are nulled separately, and the head view has no fragment field at
   * all.
   */
  private View devicesSettingView;

  private View tempLayoutView;

  private View unitLayoutView;

  private View feedbackLayoutView;

  private View aboutLayoutView;

  private View faqLayoutView;

  private View headView;

  /**
   * Each Utils lookup throws if the id is missing from source or the view has the wrong class, so
   * a layout change can break construction; the quoted string names the field or method in that
   * error.
   */
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    target.fragmentMeHeadIcon = Utils.findRequiredViewAsType(source, R.id.fragment_me_head_icon, "field 'fragmentMeHeadIcon'", ImageView.class);
    target.fragmentMeHeadName = Utils.findRequiredViewAsType(source, R.id.fragment_me_head_name, "field 'fragmentMeHeadName'", TextView.class);
    target.fragmentMeWeekAverageNum = Utils.findRequiredViewAsType(source, R.id.fragment_me_week_average_num, "field 'fragmentMeWeekAverageNum'", TextView.class);
    target.fragmentMeDailyNum = Utils.findRequiredViewAsType(source, R.id.fragment_me_daily_avg_num, "field 'fragmentMeDailyNum'", TextView.class);
    target.fragmentMeBestdayNum = Utils.findRequiredViewAsType(source, R.id.fragment_me_bestday_num, "field 'fragmentMeBestdayNum'", TextView.class);
    // Lookup and cast are separate here because the raw view is needed twice: as the typed
    // fragment field and as the listener holder kept in this object.
    view = Utils.findRequiredView(source, R.id.fragment_me_devices_setting, "field 'fragmentMeDevicesSetting' and method 'onClick'");
    target.fragmentMeDevicesSetting = Utils.castView(view, R.id.fragment_me_devices_setting, "field 'fragmentMeDevicesSetting'", LinearLayout.class);
    devicesSettingView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All seven listeners call this same method, so the fragment must tell the sources apart
        // by the clicked view's id.
        target.onClick(clickedView);
      }
    });
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_temp, "field 'layoutTemp' and method 'onClick'");
    target.layoutTemp = Utils.castView(view, R.id.layout_temp, "field 'layoutTemp'", LinearLayout.class);
    tempLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_unit, "field 'layoutUnit' and method 'onClick'");
    target.layoutUnit = Utils.castView(view, R.id.layout_unit, "field 'layoutUnit'", LinearLayout.class);
    unitLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_feedback, "field 'layoutFeedback' and method 'onClick'");
    target.layoutFeedback = Utils.castView(view, R.id.layout_feedback, "field 'layoutFeedback'", LinearLayout.class);
    feedbackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvAppInfo = Utils.findRequiredViewAsType(source, R.id.tv_app_info, "field 'tvAppInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_about, "field 'layoutAbout' and method 'onClick'");
    target.layoutAbout = Utils.castView(view, R.id.layout_about, "field 'layoutAbout'", LinearLayout.class);
    aboutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.deviceConnect = Utils.findRequiredViewAsType(source, R.id.device_connect, "field 'deviceConnect'", TextView.class);
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_faq, "field 'layoutFaq' and method 'onClick'");
    target.layoutFaq = Utils.castView(view, R.id.layout_faq, "field 'layoutFaq'", LinearLayout.class);
    faqLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rlyBg = Utils.findRequiredViewAsType(source, R.id.rly_bg, "field 'rlyBg'", LinearLayout.class);
    // This view is bound only for its click, not to a fragment field, so headView is the only
    // reference this object keeps to it.
    view = Utils.findRequiredView(source, R.id.fragment_me_head, "method 'onClick'");
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the fragment's fields are nulled.
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentMeHeadIcon = null;
    target.fragmentMeHeadName = null;
    target.fragmentMeWeekAverageNum = null;
    target.fragmentMeDailyNum = null;
    target.fragmentMeBestdayNum = null;
    target.fragmentMeDevicesSetting = null;
    target.tvTemp = null;
    target.layoutTemp = null;
    target.tvUnit = null;
    target.layoutUnit = null;
    target.layoutFeedback = null;
    target.tvAppInfo = null;
    target.layoutAbout = null;
    target.deviceConnect = null;
    target.layoutTop = null;
    target.layoutFaq = null;
    target.rlyBg = null;

    // The listeners capture the fragment, so views that outlive it would keep it reachable until
    // these are removed.
    devicesSettingView.setOnClickListener(null);
    devicesSettingView = null;
    tempLayoutView.setOnClickListener(null);
    tempLayoutView = null;
    unitLayoutView.setOnClickListener(null);
    unitLayoutView = null;
    feedbackLayoutView.setOnClickListener(null);
    feedbackLayoutView = null;
    aboutLayoutView.setOnClickListener(null);
    aboutLayoutView = null;
    faqLayoutView.setOnClickListener(null);
    faqLayoutView = null;
    headView.setOnClickListener(null);
    headView = null;
  }
}
