/*
 * Extends BaseActivity but adds only checkGoal, which sends a notification rather than returning a
 * result.
 */
package com.dorlebex.hitfit.homepage.weeklyexercise;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.utils.DateUtils;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;

/**
 * The exercise goals. checkGoal works on an instance made with new: it uses no context.
 */
public class ExerciseGoalAct extends BaseActivity {

    /**
     * Asks which of the session's goals today reached (answered as RES_GET_TOP_COMPLETE).
     */
    public void checkGoal() {
        // Carries mediatorName and today's date from DateUtils; the answer arrives later through
        // the notification framework.
        Facede.getInstance().sendNotification(new Notification("CMD_GET_TOP_COMPLETE", mediatorName, DateUtils.getToday()));
    }
}
