/*
 * Loads the daily sport records of the session's bluetooth device for the current week once, in
 * onCreate, then redraws the chart with one type of value each time the radio selection changes.
 * The week array from thisWeek serves as the query range, through its first and last dates, and as
 * the order of the seven chart values. onCheckedChanged picks the type from the checked id,
 * valuesOf reduces the cached days to one value per date, and the chart gets the type, the list
 * and a redraw.
 */
package com.dorlebex.hitfit.homepage.weeklyexercise;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.ui.WeeklySportChart;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.timex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This week's exercise of the session's device in a WeeklySportChart, one of steps, calories,
 * distance and duration at a time.
 */
public class ProjectExcerciseAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private WeeklySportChart chart;
    private final List<HtSportBase> days = new ArrayList<>();
    private String[] week;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_excercise);
        chart = findViewById(R.id.weekly_sport_chart);
        chart.setCurrentWeek(true);
        week = thisWeek();
        days.addAll(HtSportBaseDao.getInstance().getDays(
                HitFitApplication.getInstance().getSession().getBluetoothDeviceId(), week[0], week[6]));
        // The listener is set before rb_steps is checked so that the check can reach
        // onCheckedChanged and draw the first chart.
        RadioGroup types = findViewById(R.id.rg_sport_type);
        types.setOnCheckedChangeListener(this);
        types.check(R.id.rb_steps);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Steps is the default, used for rb_steps and for any id the branches below don't match.
        String type = PrefKeys.TYPE_STEPS;
        if (checkedId == R.id.rb_calories) {
            type = PrefKeys.TYPE_CALORIES;
        } else if (checkedId == R.id.rb_distance) {
            type = PrefKeys.TYPE_DISTANCE;
        } else if (checkedId == R.id.rb_duration) {
            type = PrefKeys.TYPE_DURATION;
        }
        chart.setDataType(type);
        chart.setDataList(valuesOf(type));
        chart.invalidate();
    }

    /**
     * The seven values of the type, Sunday first, 0 for a day without data. Distance goes to the
     * chart in tenths of a metre (10000 a km, 16093 a mile), the unit its scale is written for.
     */
    private List<Integer> valuesOf(String type) {
        List<Integer> values = new ArrayList<>();
        for (String date : week) {
            int value = 0;
            for (HtSportBase day : days) {
                // Every record is scanned for every date; if two records share a date, the later
                // one in days overwrites the value.
                if (!day.getDate().equals(date)) {
                    continue;
                }
                if (PrefKeys.TYPE_CALORIES.equals(type)) {
                    value = day.getTotal_calorie();
                } else if (PrefKeys.TYPE_DISTANCE.equals(type)) {
                    // Example: a stored 1500 is passed as 15000, which is 1.5 km on the chart's
                    // scale.
                    value = day.getTotal_distance() * 10;
                } else if (PrefKeys.TYPE_DURATION.equals(type)) {
                    value = day.getTotal_active_time();
                } else {
                    value = day.getTotal_steps();
                }
            }
            values.add(value);
        }
        return values;
    }

    /**
     * The dates (yyyy-MM-dd) of the current week, Sunday to Saturday: the order of R.array.week.
     */
    public static String[] thisWeek() {
        Calendar calendar = Calendar.getInstance();
        // Moves back by DateUtils.getDayOfWeekIndex() days to reach the first date; with an index
        // of 3 the start is three days before today.
        calendar.add(Calendar.DAY_OF_MONTH, -DateUtils.getDayOfWeekIndex());
        String[] dates = new String[7];
        for (int i = 0; i < 7; i++) {
            // The date is formatted before the day is added, so dates[0] is the start day and
            // dates[6] the sixth day after it.
            dates[i] = DateUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
