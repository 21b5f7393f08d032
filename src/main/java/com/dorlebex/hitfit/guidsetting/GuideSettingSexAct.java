/*
 * Offers two buttons and starts GuideSettingAWHAct with the choice as the "sex" extra, closing
 * itself; GuideSettingGoalAct later reads that extra from its own intent.
 */
package com.dorlebex.hitfit.guidsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.timex.R;

/**
 * First onboarding step: man ("sex" 0) or woman ("sex" 1), then the age, height and weight step.
 */
public class GuideSettingSexAct extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_sex);
        View man = findViewById(R.id.btn_man);
        View woman = findViewById(R.id.btn_woman);
        man.setOnClickListener(this);
        woman.setOnClickListener(this);
        // coming back from the next step marks the earlier choice
        int sex = getIntent().getIntExtra("sex", -1);
        // With no extra, -1 leaves both buttons unselected.
        man.setSelected(sex == 0);
        woman.setSelected(sex == 1);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, GuideSettingAWHAct.class);
        // Any clicked view other than btn_man counts as woman.
        intent.putExtra("sex", view.getId() == R.id.btn_man ? 0 : 1);
        startActivity(intent);
        // finish leaves nothing of this step on the back stack, which is why the later step passes
        // "sex" back when returning.
        finish();
    }
}
