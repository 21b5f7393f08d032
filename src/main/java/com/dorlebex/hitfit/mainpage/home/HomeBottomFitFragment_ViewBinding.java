/*
 * Binds the rlContext and tvLine fields of a HomeBottomFitFragment to views found by id in a
 * source view. A missing view or wrong type fails with a message naming the field. unbind clears
 * both fields once, and a second call throws.
 */
package com.dorlebex.hitfit.mainpage.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlebex.timex.R;

public class HomeBottomFitFragment_ViewBinding implements Unbinder {
  private HomeBottomFitFragment target;

  public HomeBottomFitFragment_ViewBinding(HomeBottomFitFragment target, View source) {
    this.target = target;

    target.rlContext = Utils.findRequiredViewAsType(source, R.id.rl_context, "field 'rlContext'", RelativeLayout.class);
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeBottomFitFragment target = this.target;
    // Dropping the target before the fields are nulled makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContext = null;
    target.tvLine = null;
  }
}
