/*
 * Lazily created singleton that turns a list of reached goals into one long toast. It uses the
 * application context, so it can be called without an activity.
 */
package com.dorlebex.hitfit.achieve;

import android.content.Context;
import android.widget.Toast;

import com.dorlebex.hitcommon.model.SportAchiveModel;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.ToastUtil;
import com.dorlebex.timex.R;

import java.util.List;

/**
 * Tells the user which goals of the day were reached.
 */
public class AchieveManager {

    private static AchieveManager instance;

    public static synchronized AchieveManager getInstance() {
        if (instance == null) {
            instance = new AchieveManager();
        }
        return instance;
    }

    /**
     * One toast naming every reached goal with its value, e.g. "Goal reached: Steps 9000".
     */
    public void showCompletedGoals(List<SportAchiveModel> goals) {
        Context context = HitFitApplication.getInstance();
        // Names are joined with a comma and a space. An empty list still shows the goal_reached
        // message, with nothing filled in.
        StringBuilder names = new StringBuilder();
        for (SportAchiveModel goal : goals) {
            if (names.length() > 0) {
                names.append(", ");
            }
            // Each entry is the localized type label, a space and the day's value; the goal target
            // is not shown.
            names.append(context.getString(labelOf(goal.getType()))).append(' ').append(goal.getValue());
        }
        ToastUtil.show(context, context.getString(R.string.goal_reached, names), Toast.LENGTH_LONG);
    }

    /**
     * Picks the label string for a goal type. Steps, and any unknown or null type, all fall back
     * to the steps label.
     */
    private int labelOf(String type) {
        if (PrefKeys.TYPE_CALORIES.equals(type)) {
            return R.string.type_calories;
        } else if (PrefKeys.TYPE_DISTANCE.equals(type)) {
            return R.string.type_distance;
        } else if (PrefKeys.TYPE_DURATION.equals(type)) {
            return R.string.type_duration;
        }
        return R.string.type_steps;
    }
}
