/*
 * Reads one day's totals for the session's Bluetooth device and sends them, with the step target,
 * back to the mediator that asked, so the top section of the home screen can show progress.
 */
package com.dorlebex.hitfit.command;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.HitFitApplication;

import java.util.HashMap;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.ICommand;
import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * Answers NOTIFY_HOME_TOP_DATA_CMD (the date yyyy-MM-dd as obj) with NOTIFY_HOME_TOP_DATA_RET:
 * the steps, calories, distance and active time stored for the session's device on that date
 * (zeros when none) and the step target.
 */
public class TopDataCmd implements ICommand {

    @Override
    public void execute(INotification notification) {
        String date = (String) notification.getObj();
        Session session = HitFitApplication.getInstance().getSession();
        HtSportBase day = HtSportBaseDao.getInstance().getDay(session.getBluetoothDeviceId(), date);
        HashMap<String, Object> map = new HashMap<>();
        map.put("date", date);
        // Each value falls back to 0 on its own when no row exists, so the reply always has the
        // same six keys.
        map.put("steps", day == null ? 0 : day.getTotal_steps());
        map.put("calories", day == null ? 0 : day.getTotal_calorie());
        map.put("distance", day == null ? 0 : day.getTotal_distance());
        map.put("activeTime", day == null ? 0 : day.getTotal_active_time());
        // The target comes from the session even when no day is stored, e.g. 0 of 10000 steps.
        map.put("target", session.getTargetSteps());
        Facede.getInstance().sendNotification(
                new Notification("NOTIFY_HOME_TOP_DATA_RET", notification.getMediatorName(), map));
    }
}
