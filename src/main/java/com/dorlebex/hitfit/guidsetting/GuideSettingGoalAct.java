/*
 * Offers step goals in a PickerView, starting from the session's current goal, and on next writes
 * sex, age, height, weight and the goal into the session before opening NewFragmentAct. Sex, age,
 * height and weight come from this activity's intent, filled by the earlier guide steps; going
 * back passes on only the sex.
 */
package com.dorlebex.hitfit.guidsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.mainpage.NewFragmentAct;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.ui.PickerView;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Last onboarding step: the daily step goal. Finishing stores everything the guide gathered in
 * the session and opens the main screen.
 */
public class GuideSettingGoalAct extends BaseActivity implements View.OnClickListener {
    private static final int STEP = 1000;
    private int goal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_goal);
        goal = HitFitApplication.getInstance().getSession().getTargetSteps();
        List<String> data = new ArrayList<String>();
        // 50 entries, "1000" to "50000" in steps of 1000.
        for (int i = STEP; i <= 50000; i += STEP) {
            data.add("" + i);
        }
        PickerView picker = findViewById(R.id.goal_picker);
        picker.setData(data);
        // Index is goal / 1000 - 1; e.g. 10000 selects index 9, the entry "10000".
        picker.setSelected(goal / STEP - 1);
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // goal changes only through the picker, so without a pick the session's goal is
                // saved unchanged.
                goal = Integer.parseInt(text);
            }
        });
        findViewById(R.id.btn_pre).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.btn_pre) {
            intent = new Intent(this, GuideSettingAWHAct.class);
            intent.putExtra("sex", getIntent().getIntExtra("sex", -1));
        } else {
            Session session = HitFitApplication.getInstance().getSession();
            // A missing extra is stored as sex "0".
            session.setSex("" + getIntent().getIntExtra("sex", 0));
            session.setAge(getIntent().getStringExtra("age"));
            session.setHeight(getIntent().getStringExtra("height"));
            session.setWeight(getIntent().getStringExtra("weight"));
            session.setTargetSteps(goal);
            // setSession hands the changed session back to the application.
            HitFitApplication.getInstance().setSession(session);
            intent = new Intent(this, NewFragmentAct.class);
        }
        startActivity(intent);
        // finish keeps this step out of the back stack.
        finish();
    }
}
