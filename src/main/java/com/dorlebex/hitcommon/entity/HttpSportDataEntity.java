/*
 * Fixed sport record that is Serializable, so it can be stored or passed whole. toString turns it
 * into JSON for upload, with each numeric field written as a JSON number under a capitalized key.
 */
package com.dorlebex.hitcommon.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One stored sport record (SportDataStore), sent as hitfit_sport. Start time is
 * yyyy-MM-dd HH:mm:ss, duration in seconds, distance in metres.
 */
public class HttpSportDataEntity implements Serializable {
    /**
     * Changing the fields without changing this id can make records that were serialized earlier
     * fail to load.
     */
    private static final long serialVersionUID = 1L;

    private final int uid;
    private final int sportType;
    private final String startTime;
    private final int duration;
    private final int steps;
    private final int calorie;
    private final int distance;

    public HttpSportDataEntity(int uid, int sportType, String startTime, int duration, int steps, int calorie, int distance) {
        this.uid = uid;
        this.sportType = sportType;
        this.startTime = startTime;
        this.duration = duration;
        this.steps = steps;
        this.calorie = calorie;
        this.distance = distance;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("Uid", uid);
            json.put("Sport_type", sportType);
            // A null start time drops the Start_time key, since org.json removes a key that is put
            // with null.
            json.put("Start_time", startTime);
            json.put("Duration", duration);
            json.put("Steps", steps);
            json.put("Calorie", calorie);
            json.put("Distance", distance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
