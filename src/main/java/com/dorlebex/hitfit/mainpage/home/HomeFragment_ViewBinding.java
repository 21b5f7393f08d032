/*
 * Looks up eight views of the home layout by id in a source view and assigns them, cast to their
 * declared types, to HomeFragment's fields. A missing view or wrong type fails at construction
 * with a message naming the field. unbind nulls the same eight fields and drops the target, so a
 * second call throws IllegalStateException.
 */
package com.dorlebex.hitfit.mainpage.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlebex.timex.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * ButterKnife.bind in HomeFragment.onCreateView reaches this before initChildFragments, which
   * needs imgEdit and imgLink set to attach its click listeners.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.imgWatch = Utils.findRequiredViewAsType(source, R.id.img_watch, "field 'imgWatch'", ImageView.class);
    target.imgLink = Utils.findRequiredViewAsType(source, R.id.img_link, "field 'imgLink'", ImageView.class);
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", TextView.class);
    target.homeTopLayout = Utils.findRequiredViewAsType(source, R.id.home_top_layout, "field 'homeTopLayout'", FrameLayout.class);
    target.homeBottomLayout = Utils.findRequiredViewAsType(source, R.id.home_bottom_layout, "field 'homeBottomLayout'", FrameLayout.class);
    target.homeMain = Utils.findRequiredViewAsType(source, R.id.home_main, "field 'homeMain'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.homeScrollView = Utils.findRequiredViewAsType(source, R.id.home_scrollView, "field 'homeScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, HomeFragment methods that touch views, such as showConnectedIcon, would
    // hit a null field.
    target.imgWatch = null;
    target.imgLink = null;
    target.imgEdit = null;
    target.homeTopLayout = null;
    target.homeBottomLayout = null;
    target.homeMain = null;
    target.tvTitle = null;
    target.homeScrollView = null;
  }
}
