/*
 * Wires GuideSettingAWHAct to its layout. The constructor looks up the three pickers and two
 * buttons in the source view, stores them in the activity's fields and routes both buttons' clicks
 * to the activity's onClick. unbind reverses all of it. Every lookup is required, so a missing id
 * or a wrong view type fails during binding.
 */
package com.dorlebex.hitfit.guidsetting;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlebex.hitfit.ui.PickerView;
import com.dorlebex.timex.R;

public class GuideSettingAWHAct_ViewBinding implements Unbinder {
  private GuideSettingAWHAct target;

  /**
   * The button views are kept so that unbind can remove their click listeners.
   */
  private View viewBtnPre;

  private View viewBtnNext;

  public GuideSettingAWHAct_ViewBinding(final GuideSettingAWHAct target, View source) {
    this.target = target;

    View view;
    target.agePicker = Utils.findRequiredViewAsType(source, R.id.age_picker, "field 'agePicker'", PickerView.class);
    target.HeightPicker = Utils.findRequiredViewAsType(source, R.id.Height_picker, "field 'HeightPicker'", PickerView.class);
    target.WeightPicker = Utils.findRequiredViewAsType(source, R.id.Weight_picker, "field 'WeightPicker'", PickerView.class);
    view = Utils.findRequiredView(source, R.id.btn_pre, "field 'btnPre' and method 'onClick'");
    target.btnPre = Utils.castView(view, R.id.btn_pre, "field 'btnPre'", Button.class);
    viewBtnPre = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, so one double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    GuideSettingAWHAct target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agePicker = null;
    target.HeightPicker = null;
    target.WeightPicker = null;
    target.btnPre = null;
    target.btnNext = null;

    viewBtnPre.setOnClickListener(null);
    viewBtnPre = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
