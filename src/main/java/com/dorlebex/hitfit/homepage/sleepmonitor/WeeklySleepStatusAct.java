/*
 * Reads one HtSleepDao row per date of ProjectExcerciseAct.thisWeek for the session's Bluetooth
 * device, builds parallel lists of total and deep minutes and gives them to the chart.
 */
package com.dorlebex.hitfit.homepage.sleepmonitor;

import android.os.Bundle;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.db.HtSleepDao;
import com.dorlebex.hitfit.homepage.weeklyexercise.ProjectExcerciseAct;
import com.dorlebex.hitfit.ui.WeeklySleepChart;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This week's total and deep sleep of the session's device in a WeeklySleepChart, Sunday first.
 */
public class WeeklySleepStatusAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_sleep_status);
        String deviceId = HitFitApplication.getInstance().getSession().getBluetoothDeviceId();
        List<Integer> total = new ArrayList<>();
        List<Integer> deep = new ArrayList<>();
        for (String date : ProjectExcerciseAct.thisWeek()) {
            // A day without data adds 0 to both lists, so both stay as long as the week.
            int[] sleep = HtSleepDao.getInstance().getSleep(deviceId, date);
            total.add(sleep[0]);
            deep.add(sleep[1]);
        }
        WeeklySleepChart chart = findViewById(R.id.weekly_sleep_chart);
        chart.setData1(total);
        chart.setData2(deep);
        // invalidate makes the chart redraw with the new lists.
        chart.invalidate();
    }
}
