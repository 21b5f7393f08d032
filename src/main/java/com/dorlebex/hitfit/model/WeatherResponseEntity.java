/*
 * Flattens one weather JSON object into fields when constructed. Location and time-zone data come
 * from "basic", local and UTC update times from "update", the first entry of an optional
 * "elevation" array, and the first three "daily_forecast" entries, each passed to DailyForecast as
 * its JSON text. Any exception stops parsing and is logged and swallowed, so parse failures never
 * reach the caller, and every field after the failing step stays null or at its initial value. The
 * getters and toString only read those fields.
 */
package com.dorlebex.hitfit.model;

import android.util.Log;

import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherResponseEntity {
    String basic_cid;
    String basic_location; //地区
    String basic_parent_city; //上级城市
    String basic_admin_area; //所属行政区域
    String basic_cnty; //国家
    String basic_lat; //纬度
    String basic_lon; //经度
    String basic_tz;
    String update_loc; //当地时间
    String update_utc; //UTC 时间

    /**
     * -10000 stays when the JSON has no "elevation" key or parsing stops before it is read; the
     * other three elevation values then stay 0.
     */
    double elevation_elevation = -10000; //位置海拔
    double elevation_location_lat; //所处纬度
    double elevation_location_lng; //所处经度
    double elevation_resolution; //海拔精度

    DailyForecast dailyForecast_0;
    DailyForecast dailyForecast_1;
    DailyForecast dailyForecast_2;

    public WeatherResponseEntity(final JSONObject json) {
        try {
            basic_cid = json.getJSONObject("basic").getString("cid");
            basic_location = json.getJSONObject("basic").getString("location");
            // Parent city and admin area are set from a string resource, not from the JSON; they
            // stay null if "basic", "cid" or "location" is missing, since that throws first.
            basic_parent_city = HitFitApplication.getInstance().getResources().getString(R.string.missing_part_in_json);
            basic_admin_area = HitFitApplication.getInstance().getResources().getString(R.string.missing_part_in_json);
            basic_cnty = json.getJSONObject("basic").getString("cnty");
            basic_lat = json.getJSONObject("basic").getString("lat");
            basic_lon = json.getJSONObject("basic").getString("lon");
            basic_tz = json.getJSONObject("basic").getString("tz");

            update_loc = json.getJSONObject("update").getString("loc");
            update_utc = json.getJSONObject("update").getString("utc");

            // Only the first array element is read; an "elevation" value that is not a non-empty
            // array throws and also skips the forecasts that follow.
            if (json.has("elevation")) {
                Log.e("hitfit_weather的json", json + "");
                JSONObject elevation = json.getJSONArray("elevation").getJSONObject(0);
                elevation_elevation = elevation.getDouble("elevation");
                elevation_location_lat = elevation.getJSONObject("location").getDouble("lat");
                elevation_location_lng = elevation.getJSONObject("location").getDouble("lng");
                elevation_resolution = elevation.getDouble("resolution");
            }

            // The array needs at least three entries: with two, forecasts 0 and 1 are set, then
            // get(2) throws and dailyForecast_2 stays null.
            JSONArray daily_forecast = json.getJSONArray("daily_forecast");
            dailyForecast_0 = new DailyForecast(daily_forecast.get(0).toString());
            dailyForecast_1 = new DailyForecast(daily_forecast.get(1).toString());
            dailyForecast_2 = new DailyForecast(daily_forecast.get(2).toString());
        } catch (final Exception e) {
            e.printStackTrace();
            Log.d("yhtc", "WeatherResponseEntity toString()" + e.toString());
        }
    }

    public String getBasic_admin_area() {
        return basic_admin_area;
    }

    public String getBasic_cid() {
        return basic_cid;
    }

    public String getBasic_cnty() {
        return basic_cnty;
    }

    public String getBasic_lat() {
        return basic_lat;
    }

    public String getBasic_location() {
        return basic_location;
    }

    public String getBasic_lon() {
        return basic_lon;
    }

    public String getBasic_parent_city() {
        return basic_parent_city;
    }

    public String getBasic_tz() {
        return basic_tz;
    }

    public DailyForecast getDailyForecast_0() {
        return dailyForecast_0;
    }

    public DailyForecast getDailyForecast_1() {
        return dailyForecast_1;
    }

    public DailyForecast getDailyForecast_2() {
        return dailyForecast_2;
    }

    public double getElevation_elevation() {
        return elevation_elevation;
    }

    public double getElevation_location_lat() {
        return elevation_location_lat;
    }

    public double getElevation_location_lng() {
        return elevation_location_lng;
    }

    public double getElevation_resolution() {
        return elevation_resolution;
    }

    public String getUpdate_loc() {
        return update_loc;
    }

    public String getUpdate_utc() {
        return update_utc;
    }

    /**
     * Joins cid and location with no separator, then ends every later value, including the last,
     * with a tab.
     */
    @Override
    public String toString() {
        // A forecast that was not parsed reads "null".
        return "" + basic_cid + basic_location + "\t" + basic_parent_city +
                "\t" + basic_admin_area + "\t" + basic_cnty + "\t" + basic_lat +
                "\t" + basic_lon + "\t" + basic_tz + "\t" + update_loc +
                "\t" + update_utc + "\t" + elevation_elevation + "\t" + elevation_location_lat + "\t" +
                elevation_location_lng + "\t" + elevation_resolution + "\t" + dailyForecast_0 + "\t" +
                dailyForecast_1 + "\t" + dailyForecast_2 + "\t";
    }
}
