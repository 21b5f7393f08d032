/*
 * Saves one activity row per device and day and derives from those rows the day lists, best day
 * and week, averages and goal streaks. Every query gets HtDbHelper's shared database through db.
 * Dates are yyyy-MM-dd text, so range filters, ordering and the WEEK_START grouping all work on
 * the string, and the streak methods step through days with DateUtils in the same format.
 */
package com.dorlebex.hitfit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The days of activity (table sport_base): one row a day per device.
 */
public class HtSportBaseDao {

    /**
     * The order of these columns is the order query reads by index: 0 device id, 1 date, 2 to 5
     * the four totals, 6 the upload flag.
     */
    private static final String COLUMNS = "device_id, date, total_steps, total_calorie, total_distance,"
            + " total_active_time, uploaded_or_not";

    private static HtSportBaseDao instance;

    public static synchronized HtSportBaseDao getInstance() {
        if (instance == null) {
            instance = new HtSportBaseDao();
        }
        return instance;
    }

    private SQLiteDatabase db(Context context) {
        // A null context, as save and query always pass, means HitFitApplication's instance;
        // either way HtDbHelper switches to the application context.
        return HtDbHelper.getDatabase(context == null ? HitFitApplication.getInstance() : context);
    }

    /**
     * Stores the day, replacing the row of the same device and date.
     */
    public void save(HtSportBase data) {
        ContentValues values = new ContentValues();
        values.put("device_id", data.getDevice_id());
        values.put("date", data.getDate());
        values.put("year", data.getYear());
        values.put("month", data.getMonth());
        values.put("day", data.getDay());
        values.put("week", data.getWeek());
        values.put("total_steps", data.getTotal_steps());
        values.put("total_calorie", data.getTotal_calorie());
        values.put("total_distance", data.getTotal_distance());
        values.put("total_active_time", data.getTotal_active_time());
        values.put("uploaded_or_not", data.getUploaded_or_not());
        db(null).insertWithOnConflict("sport_base", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every stored day of every device, by date ascending.
     */
    public List<HtSportBase> getAllData() {
        return query("SELECT " + COLUMNS + " FROM sport_base ORDER BY date ASC", new String[0]);
    }

    /**
     * The device's days from one date to another (yyyy-MM-dd, both included), by date ascending.
     */
    public List<HtSportBase> getDays(String deviceId, String from, String to) {
        // The bounds are compared as strings, which matches calendar order for yyyy-MM-dd; a from
        // after to gives an empty list.
        return query("SELECT " + COLUMNS + " FROM sport_base WHERE device_id = ? AND date >= ? AND date <= ?"
                + " ORDER BY date ASC", new String[]{deviceId, from, to});
    }

    /**
     * The device's day at the date, or null when none is stored.
     */
    public HtSportBase getDay(String deviceId, String date) {
        List<HtSportBase> days = getDays(deviceId, date, date);
        return days.isEmpty() ? null : days.get(0);
    }

    /**
     * The day with the most steps (the earliest of equal days): "greatDate" and its steps under
     * "dayGreatCal"; null when the device has no day.
     */
    public HashMap<String, String> getBestDay(Context context, String deviceId) {
        // Sorting by steps descending, then by date ascending, puts the earliest of tied days
        // first, and LIMIT 1 keeps only it.
        Cursor c = db(context).rawQuery("SELECT date, total_steps FROM sport_base WHERE device_id = ?"
                + " ORDER BY total_steps DESC, date ASC LIMIT 1", new String[]{deviceId});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("greatDate", c.getString(0));
            map.put("dayGreatCal", String.valueOf(c.getInt(1)));
            return map;
        } finally {
            c.close();
        }
    }

    /**
     * The Sunday that starts a date's week: SQLite goes back six days, then forward to the next
     * Sunday, staying put on a Sunday. E.g. a Wednesday goes back to the Thursday before and
     * forward to the Sunday three days before that Wednesday; a Sunday goes back to Monday and
     * forward to itself.
     */
    private static final String WEEK_START = "date(date, '-6 days', 'weekday 0')";

    /**
     * The week with the most steps: its "week" and "year"; null when the device has no day.
     */
    public HashMap<String, String> getBestWeek(Context context, String deviceId) {
        // Weeks run Sunday to Saturday and are grouped by their Sunday, so the days of a week that
        // spans New Year count together; the year is the one the week number belongs to.
        Cursor c = db(context).rawQuery("SELECT MIN(date), SUM(total_steps) AS steps FROM sport_base"
                + " WHERE device_id = ? GROUP BY " + WEEK_START + " ORDER BY steps DESC, " + WEEK_START
                + " ASC LIMIT 1", new String[]{deviceId});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // Only MIN(date), the earliest stored day of the winning week, becomes an HtSportBase;
            // the summed steps are not needed, so zeros are passed, and that day's getWeek,
            // getMonth and getYear give the reported values.
            HtSportBase day = new HtSportBase(deviceId, c.getString(0), 0, 0, 0, 0);
            int year = day.getYear();
            // Compared with Calendar constants, so getMonth has to count from 0. A week number 1
            // on a December day belongs to the next year and one above 50 on a January day to the
            // previous year; e.g. week 1 read in December is reported with year + 1.
            if (day.getWeek() == 1 && day.getMonth() == Calendar.DECEMBER) {
                year++;
            } else if (day.getWeek() > 50 && day.getMonth() == Calendar.JANUARY) {
                year--;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("week", String.valueOf(day.getWeek()));
            map.put("year", String.valueOf(year));
            return map;
        } finally {
            c.close();
        }
    }

    /**
     * Average steps per stored day, whole steps, "0" when none.
     */
    public String getDayAvg(Context context, String deviceId) {
        return average(context, "SELECT SUM(total_steps), COUNT(*) FROM sport_base WHERE device_id = ?", deviceId);
    }

    /**
     * Average steps per week that holds a stored day, whole steps, "0" when none.
     */
    public String getWeekAvg(Context context, String deviceId) {
        // COUNT(DISTINCT WEEK_START) counts only weeks holding a stored day; e.g. 10 days spread
        // over 2 weeks divide the sum by 2.
        return average(context, "SELECT SUM(total_steps), COUNT(DISTINCT " + WEEK_START + ") FROM sport_base"
                + " WHERE device_id = ?", deviceId);
    }

    private String average(Context context, String sql, String deviceId) {
        Cursor c = db(context).rawQuery(sql, new String[]{deviceId});
        try {
            // With no rows the aggregate still returns one row whose count is 0, so this check
            // both avoids dividing by zero and yields "0".
            if (!c.moveToFirst() || c.getLong(1) == 0) {
                return "0";
            }
            // Long division drops the remainder; e.g. 25000 steps over 3 days gives "8333".
            return String.valueOf(c.getLong(0) / c.getLong(1));
        } finally {
            c.close();
        }
    }

    /**
     * The longest run of consecutive days at or over the target.
     */
    public int bestStreak(Context context, String deviceId, int target) {
        int best = 0;
        int run = 0;
        String previous = null;
        for (String date : reachedDates(context, deviceId, target)) {
            // Dates come ascending, so a run grows only when the date is the day after the
            // previous one; e.g. days d, d+1, d+3 give runs 1, 2, 1 and a best of 2.
            run = previous != null && DateUtils.getNextDay(previous).equals(date) ? run + 1 : 1;
            best = Math.max(best, run);
            previous = date;
        }
        return best;
    }

    /**
     * The run of consecutive days at or over the target that ends today, or yesterday while today
     * has not reached it yet.
     */
    public int currentStreak(Context context, String deviceId, int target) {
        List<String> dates = reachedDates(context, deviceId, target);
        String day = DateUtils.getToday();
        // Today not yet at the target should not break the streak, so counting then starts from
        // yesterday; e.g. the three days before today reached, today not, gives 3.
        if (!dates.contains(day)) {
            day = DateUtils.getPreviousDay(day);
        }
        int run = 0;
        while (dates.contains(day)) {
            run++;
            day = DateUtils.getPreviousDay(day);
        }
        return run;
    }

    private List<String> reachedDates(Context context, String deviceId, int target) {
        // target is bound as text, but total_steps' INTEGER affinity makes SQLite convert it and
        // compare numerically.
        Cursor c = db(context).rawQuery("SELECT date FROM sport_base WHERE device_id = ? AND total_steps >= ?"
                + " ORDER BY date ASC", new String[]{deviceId, String.valueOf(target)});
        List<String> dates = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                dates.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return dates;
    }

    private List<HtSportBase> query(String sql, String[] args) {
        Cursor c = db(null).rawQuery(sql, args);
        List<HtSportBase> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                HtSportBase data = new HtSportBase(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3),
                        c.getInt(4), c.getInt(5));
                data.setUploaded_or_not(c.getInt(6));
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
