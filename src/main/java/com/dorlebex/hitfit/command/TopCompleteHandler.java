/*
 * Compares the session's four goals with the stored day of its Bluetooth device and answers the
 * mediator that asked with the goals that were met. With no stored day the reply carries an empty
 * list, never null, so receivers can loop over it directly.
 */
package com.dorlebex.hitfit.command;

import com.dorlebex.hitcommon.model.SportAchiveModel;
import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.ICommand;
import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * Answers CMD_GET_TOP_COMPLETE (the date yyyy-MM-dd as obj) with RES_GET_TOP_COMPLETE:
 * {"completGoalEntity": the session's goals (steps, calories, distance, duration; a goal of 0 is
 * unset) that the device's day reached}.
 */
public class TopCompleteHandler implements ICommand {

    @Override
    public void execute(INotification notification) {
        Session session = HitFitApplication.getInstance().getSession();
        HtSportBase day = HtSportBaseDao.getInstance().getDay(session.getBluetoothDeviceId(), (String) notification.getObj());
        List<SportAchiveModel> goals = new ArrayList<>();
        if (day != null) {
            // The order is fixed (steps, calories, distance, duration), and the list, along with
            // any message built from it, follows it.
            addIfReached(goals, PrefKeys.TYPE_STEPS, session.getTargetSteps(), day.getTotal_steps());
            addIfReached(goals, PrefKeys.TYPE_CALORIES, session.getCalGoal(), day.getTotal_calorie());
            addIfReached(goals, PrefKeys.TYPE_DISTANCE, session.getDistanceGoal(), day.getTotal_distance());
            addIfReached(goals, PrefKeys.TYPE_DURATION, session.getTimeGoal(), day.getTotal_active_time());
        }
        HashMap<String, Object> map = new HashMap<>();
        // The key text completGoalEntity must match what receivers read.
        map.put("completGoalEntity", goals);
        Facede.getInstance().sendNotification(
                new Notification("RES_GET_TOP_COMPLETE", notification.getMediatorName(), map));
    }

    private void addIfReached(List<SportAchiveModel> goals, String type, int goal, int value) {
        // A goal counts as reached when the value is at or above it: with a goal of 8000, 8000
        // steps is added and 7999 is not. A goal of 0 or less is skipped even when the value is 0.
        if (goal > 0 && value >= goal) {
            goals.add(new SportAchiveModel(type, goal, value));
        }
    }
}
