/*
 * Stores one day's totals, and the constructor derives calendar fields from the date string so
 * rows can be grouped by year, month or week. Only the upload flag can change after construction.
 */
package com.dorlebex.hitcommon.model.htModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One day of activity of one device: a row of the sport_base table. year, month (0-11), day and
 * week (of the year, weeks starting on Sunday) follow from the date (yyyy-MM-dd). Distance is in
 * metres, active time in minutes.
 */
public class HtSportBase {

    private String device_id;
    private String date;
    private int year;
    private int month;
    private int day;
    private int week;
    private int total_steps;
    private int total_calorie;
    private int total_distance;
    private int total_active_time;
    /**
     * Starts at 0 and changes only through setUploaded_or_not.
     */
    private int uploaded_or_not;

    public HtSportBase(String device_id, String date, int total_steps, int total_calorie,
                       int total_distance, int total_active_time) {
        this.device_id = device_id;
        this.date = date;
        this.total_steps = total_steps;
        this.total_calorie = total_calorie;
        this.total_distance = total_distance;
        this.total_active_time = total_active_time;
        // Only the first day of the week is set here; the minimum number of days in the first week
        // still comes from the default locale, so week numbers near New Year can differ between
        // locales.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        try {
            // The parser is lenient, so an out-of-range day such as 30 in February rolls over into
            // March instead of failing.
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            // A date that does not parse stops construction, so every instance has year, month,
            // day and week filled in.
            throw new IllegalArgumentException("date must be yyyy-MM-dd: " + date);
        }
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero: a March date gives 2.
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        week = cal.get(Calendar.WEEK_OF_YEAR);
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDate() {
        return date;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    public int getTotal_steps() {
        return total_steps;
    }

    public int getTotal_calorie() {
        return total_calorie;
    }

    public int getTotal_distance() {
        return total_distance;
    }

    public int getTotal_active_time() {
        return total_active_time;
    }

    public int getUploaded_or_not() {
        return uploaded_or_not;
    }

    public void setUploaded_or_not(int uploaded_or_not) {
        this.uploaded_or_not = uploaded_or_not;
    }

    @Override
    public String toString() {
        return "HtSportBase{device_id=" + device_id + ", date=" + date + ", week=" + week
                + ", total_steps=" + total_steps + ", total_calorie=" + total_calorie
                + ", total_distance=" + total_distance + ", total_active_time=" + total_active_time
                + ", uploaded_or_not=" + uploaded_or_not + "}";
    }
}
