/*
 * Collects the settings payload and turns it into JSON in toString. The no-argument form sends uid
 * 0, empty unit and temperature, and zero target and time format.
 */
package com.dorlebex.hitcommon.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of hitfit_stat_act: the user's app and watch settings.
 */
public class UserActivityEntity {
    private int uid;
    /**
     * Empty-string defaults keep the Unit and Temperature keys in the JSON, which a null would
     * drop.
     */
    private String unit = "";
    private String temperature = "";
    private int targetSteps;
    private int timeFormat;

    public UserActivityEntity() {
    }

    public UserActivityEntity(int uid, String unit, String temperature, int targetSteps, int timeFormat) {
        this.uid = uid;
        this.unit = unit;
        this.temperature = temperature;
        this.targetSteps = targetSteps;
        this.timeFormat = timeFormat;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("Uid", uid);
            json.put("Unit", unit);
            json.put("Temperature", temperature);
            // Target_steps and Time_format go out as JSON numbers, while unit and temperature go
            // out as strings.
            json.put("Target_steps", targetSteps);
            json.put("Time_format", timeFormat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
