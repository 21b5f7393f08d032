/*
 * A guide step where the user picks birth year, height and weight on three PickerViews. onCreate
 * binds the views, reads start values from the intent, fills and positions the pickers, then
 * attaches listeners that keep the age, height and weight strings in step with the selection. When
 * a type extra is present, Next writes the values into the session. Otherwise it hands them to
 * GuideSettingGoalAct. Back returns to GuideSettingSexAct. Since the vendorb checks match their
 * fixed strings, the pickers use inches and pounds, and both Next paths convert to centimetres and
 * kilograms.
 */
package com.dorlebex.hitfit.guidsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.ui.PickerView;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.timex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GuideSettingAWHAct extends BaseActivity {
    @BindView(R.id.age_picker)
    PickerView agePicker;
    @BindView(R.id.Height_picker)
    PickerView HeightPicker;
    @BindView(R.id.Weight_picker)
    PickerView WeightPicker;
    @BindView(R.id.btn_pre)
    Button btnPre;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Holds -1 when the intent had no sex extra. Back forwards it only when it was set.
     */
    int sex;
    String age;
    String height;
    String weight;
    String heightInch;
    String weightPound;
    Handler handler = new Handler();

    /**
     * Copies only non-empty extras into the fields and leaves the rest null, so initPicker can
     * fill in defaults. A non-empty type extra hides Back and relabels Next as Save, matching the
     * branch in onClick that saves to the session instead of moving on.
     */
    void readIntentExtras() {
        String age = getIntent().getStringExtra("age");
        String height = getIntent().getStringExtra("height");
        String heightI = getIntent().getStringExtra("heightb");
        String weight = getIntent().getStringExtra("weight");
        String weightP = getIntent().getStringExtra("weightb");
        if (age != null && !StringUtils.isEmpty(age))
            this.age = age;
        if (height != null && !StringUtils.isEmpty(height))
            this.height = height;
        if (weight != null && !StringUtils.isEmpty(weight))
            this.weight = weight;
        if (weightP != null && !StringUtils.isEmpty(weightP))
            this.weightPound = weightP;
        if (heightI != null && !StringUtils.isEmpty(heightI))
            this.heightInch = heightI;
        String type = getIntent().getStringExtra("type");
        if (!StringUtils.isEmpty(type)) {
            btnPre.setVisibility(View.GONE);
            btnNext.setText(getResources().getString(R.string.save));
        }
    }
    public void addlistener()
    {
        agePicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Turns the chosen year into an age. With a current year of Y, choosing Y - 30
                // gives "30".
                int currentYear=Calendar.getInstance().get(Calendar.YEAR);
                int selectyear=Integer.parseInt(text);
                age=currentYear-selectyear+"";
            }
        });
        HeightPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                height=text;
            }
        });
        WeightPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                weight=text;
            }
        });
    }
    public void initPicker()
    {
        String  defaultweight="65";
        String  defaultage="25";
        String  defaultheight="165";
        String path = "com.example.vendorb";
        boolean isTimex = false;
        // this variant uses inches and pounds
        if (path.contains("vendorb")) {
            isTimex = true;
            defaultweight="132";
            defaultage="26";
            defaultheight="66";
            // its pickers take the inch and pound extras
            height=heightInch;
            weight=weightPound;
        }
        // defaults only where readIntentExtras found no value
        if (age == null) age=defaultage;
        if (height == null) height=defaultheight;
        if (weight == null) weight=defaultweight;
        // These two fields are reset only after being copied into height and weight above, so
        // values from the extras still reach the pickers.
        heightInch="5.24";
        weightPound="144";
        Calendar calendar=Calendar.getInstance();
        int currentYear=calendar.get(Calendar.YEAR);
        List<String> data=new ArrayList<String>();
        for(int i=currentYear;i>=1900;i--){
            data.add(""+i);
        }
        agePicker.setData(data);
        // Years run from the current one down to 1900, so index i holds year currentYear - i. The
        // age therefore works as the index: the default 26 selects the year 26 below the current
        // one.
        agePicker.setSelected(Integer.parseInt(age));
        List<String> data1=new ArrayList<String>();
        // Height runs 1..95 in inches, or 1..240 otherwise. The index is the value minus 1, so the
        // default 66 sits at index 65.
        if (isTimex){
            for(int i=1; i <= 95; i++){
                data1.add(""+i);
            }

        }else{
            for(int i=1; i <= 240; i++){
                data1.add(""+i);
            }
        }
        HeightPicker.setData(data1);
        HeightPicker.setSelected(Integer.parseInt(height)-1);

        List<String> data2=new ArrayList<String>();
        // Weight runs 1..270 in pounds, or 1..600 otherwise, again at index value minus 1.
        if (isTimex){
            for(int i=1; i <= 270; i++){
                data2.add(""+i);
            }
        }else{
            for(int i=1; i <= 600; i++){
                data2.add(""+i);
            }
        }
        WeightPicker.setData(data2);
        WeightPicker.setSelected(Integer.parseInt(weight)-1);
    }
    @OnClick({R.id.btn_pre, R.id.btn_next})
    public void onClick(View view) {
        // Stays null on the Save path, which only updates the session.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_pre:
                intent = new Intent(GuideSettingAWHAct.this, GuideSettingSexAct.class);
                if (sex != -1)
                    intent.putExtra("sex", sex);
                startActivity(intent);
                break;
            case R.id.btn_next:
                String type = getIntent().getStringExtra("type");
                if (!StringUtils.isEmpty(type)) {
                    Session session = HitFitApplication.getInstance().getSession();
                    String weightValue;
                    if ("com.example.vendorb".contains("vendorb")) {
                        // height and weight must be whole-number strings here, because parseInt
                        // throws NumberFormatException otherwise. Example: 66 inches gives
                        // (int)(66 * 2.54) = 167. 132 pounds times 0.4532 gives 59.8224, which the
                        // weight field keeps as "59" while the session gets "59.8224".
                        int heightIn = Integer.parseInt(height);
                        int weightLb = Integer.parseInt(weight);
                        height = "" + (int)(heightIn * 2.54);
                        double weightKg = weightLb * 0.4532;
                        weight = "" + (int)weightKg;
                        weightValue = "" +weightKg;
                        session.setHeight(height);
                    } else {
                        session.setHeight(height);
                        weightValue = weight;
                    }
                    session.setWeight(weightValue);
                    session.setAge(age);
                    HitFitApplication.getInstance().setSession(session);
                } else {
                    intent = new Intent(GuideSettingAWHAct.this, GuideSettingGoalAct.class);
                    intent.putExtra("sex", sex);
                    intent.putExtra("age", age);
                    String heightString, weightString;
                    // The same conversion as the Save branch. The goal screen receives the
                    // truncated height and the unrounded weight, for example "167" and "59.8224".
                    if ("com.example.vendorb".contains("vendorb")) {
                        int heightIn = Integer.parseInt(height);
                        int weightLb = Integer.parseInt(weight);
                        height = "" + (int)(heightIn * 2.54);
                        double weightKg = weightLb * 0.4532;
                        weight = "" + (int)weightKg;
                        heightString = height;
                        weightString = "" +weightKg;
                    } else {
                        heightString = height;
                        weightString = weight;
                    }
                    intent.putExtra("height", heightString);
                    intent.putExtra("weight", weightString);
                    startActivity(intent);
                }
                break;
        }
        // Runs for both buttons, so Back starts a new GuideSettingSexAct and closes this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_user_info2);
        // Binding must come before readIntentExtras, which changes the buttons. Extras are read
        // before initPicker so that its defaults fill only the missing values.
        ButterKnife.bind(this);
        sex = getIntent().getIntExtra("sex", -1);
        readIntentExtras();
        initPicker();
        addlistener();
    }
}
