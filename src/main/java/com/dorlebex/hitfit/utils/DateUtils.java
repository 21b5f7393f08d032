/*
 * Formats and shifts calendar days held as text. Every read goes through parse, which picks the
 * dashed or the compact pattern by whether the text holds a '-', so the public methods accept both
 * forms. Text they cannot read comes back unchanged instead of raising an error. Parsing and
 * formatting both use the default time zone and Locale.US, so a day survives the round trip with
 * ASCII digits. getSelectedDate reads the day stored under SELECTED_DATE through PreferenceUtils
 * and falls back to today.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are "yyyy-MM-dd" unless a method says otherwise.
 */
public class DateUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final String COMPACT_DAY = "yyyyMMdd";

    public static String getToday() {
        return getToday(DAY);
    }

    public static String getToday(String pattern) {
        return formatDate(System.currentTimeMillis(), pattern);
    }

    /**
     * The day chosen on the home screen (SELECTED_DATE), else today.
     */
    public static String getSelectedDate() {
        String selected = PreferenceUtils.getString(HitFitApplication.getInstance(), PrefKeys.SELECTED_DATE, "");
        // An unset key and a stored empty string both fall back to today.
        return StringUtils.isEmpty(selected) ? getToday() : selected;
    }

    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat is built on each call, so callers on different threads share no
        // formatter state.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * "2024-03-05" gives "05-03-2024"; other text comes back unchanged.
     */
    public static String formatDisplayDate(String date) {
        Calendar calendar = parse(date);
        // The compact form is read too: "20240305" also gives "05-03-2024".
        return calendar == null ? date : formatDate(calendar.getTimeInMillis(), "dd-MM-yyyy");
    }

    public static String getPreviousDay(String date) {
        return addDays(date, -1);
    }

    public static String getNextDay(String date) {
        return addDays(date, 1);
    }

    public static String getCurrentTime() {
        return formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The weekday of date as text, "0" for Sunday to "6" for Saturday (the order of R.array.week).
     */
    public static String getDayOfWeek(String date, Context context) {
        Calendar calendar = parse(date);
        if (calendar == null) {
            // Text that is not a date gives today's weekday instead of failing.
            calendar = Calendar.getInstance();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting SUNDAY gives 0 to 6. For example,
        // "2024-03-05", a Tuesday, gives 3 - 1 = "2".
        return String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
    }

    /** Today's weekday, 0 for Sunday to 6 for Saturday. */
    public static int getDayOfWeekIndex() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * First and last day (yyyyMMdd) of the given week of the year, weeks starting on Sunday as
     * Calendar counts WEEK_OF_YEAR.
     */
    public static String[] getWeekRange(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time, so only the fields set below decide the date. The number
        // of days the first week needs still follows the default locale.
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String first = formatDate(calendar.getTimeInMillis(), COMPACT_DAY);
        // Adding six days rolls over month and year: a week that starts 20241229 ends 20250104.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return new String[]{first, formatDate(calendar.getTimeInMillis(), COMPACT_DAY)};
    }

    /** "1990-05-17" gives "19900517". */
    public static String convertBirth(String birth) {
        Calendar calendar = parse(birth);
        // Unparseable text is reduced to its digits instead of being reformatted.
        return calendar == null ? birth.replaceAll("\\D", "") : formatDate(calendar.getTimeInMillis(), COMPACT_DAY);
    }

    /**
     * The day before or after, in the form it came in (yyyy-MM-dd or yyyyMMdd); other text comes
     * back unchanged.
     */
    private static String addDays(String date, int days) {
        Calendar calendar = parse(date);
        if (calendar == null) {
            return date;
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // The output form follows the input: "20240229" plus one day gives "20240301", and
        // "2024-03-01" minus one gives "2024-02-29".
        return formatDate(calendar.getTimeInMillis(), date.indexOf('-') >= 0 ? DAY : COMPACT_DAY);
    }

    private static Calendar parse(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(date.indexOf('-') >= 0 ? DAY : COMPACT_DAY, Locale.US);
        // Parsing is non-lenient, so an impossible day such as "2024-02-30" gives null instead of
        // rolling into March.
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            return calendar;
        } catch (ParseException e) {
            // Callers learn that the text is not a date from this null, never from an exception.
            return null;
        }
    }
}
