/*
 * Gathers the bottom section for one day: it reads sleep, heart and activity for the session's
 * Bluetooth device from three DAOs and answers the mediator that asked, by name.
 */
package com.dorlebex.hitfit.command;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtHeartDao;
import com.dorlebex.hitfit.db.HtSleepDao;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.utils.HitFitApplication;

import java.util.HashMap;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.ICommand;
import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * Answers NOTIFY_HOME_BOTTOM_DATA_CMD (the date yyyy-MM-dd as obj) with
 * NOTIFY_HOME_BOTTOM_DATA_RET for the session's device: "sleep" (total minutes), "heartRate" (the
 * day's last reading, or an empty one) and "activity" (steps, calories, distance, active time).
 */
public class BottomDataCmd implements ICommand {

    @Override
    public void execute(INotification notification) {
        // The obj must be a date string; anything else fails the cast.
        String date = (String) notification.getObj();
        String deviceId = HitFitApplication.getInstance().getSession().getBluetoothDeviceId();
        HtSportBase day = HtSportBaseDao.getInstance().getDay(deviceId, date);
        HashMap<String, Object> map = new HashMap<>();
        // Only the first element of getSleep's result is sent.
        map.put("sleep", HtSleepDao.getInstance().getSleep(deviceId, date)[0]);
        map.put("heartRate", HtHeartDao.getInstance().getLastHeart(deviceId, date));
        // With no stored day the activity is four zeros, so receivers always get an array of
        // length 4 in the order steps, calories, distance, active time.
        map.put("activity", day == null ? new int[4] : new int[]{day.getTotal_steps(), day.getTotal_calorie(),
                day.getTotal_distance(), day.getTotal_active_time()});
        Facede.getInstance().sendNotification(
                new Notification("NOTIFY_HOME_BOTTOM_DATA_RET", notification.getMediatorName(), map));
    }
}
