/*
 * Parses one JSON object into four strings; the constructor throws JSONException when the text
 * isn't an object, and optString leaves "" for an absent key.
 */
package com.dorlebex.hitfit.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day of a weather reply's daily_forecast; a missing field stays empty.
 */
public class DailyForecast {
    String date = "";
    String cond_txt_d = "";
    String tmp_max = "";
    String tmp_min = "";

    public DailyForecast(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        date = json.optString("date");
        cond_txt_d = json.optString("cond_txt_d");
        tmp_max = json.optString("tmp_max");
        tmp_min = json.optString("tmp_min");
    }

    @Override
    public String toString() {
        // Date, condition, then min~max: temperatures of 12 and 20 read "12~20".
        return date + " " + cond_txt_d + " " + tmp_min + "~" + tmp_max;
    }
}
