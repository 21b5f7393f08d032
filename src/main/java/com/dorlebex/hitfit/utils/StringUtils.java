/*
 * Text helpers: null-or-empty checks with defaults, an MD5 hex digest, date reformatting from
 * yyyyMMdd, thousands grouping, the unit setting and brand checks. The formatting methods hand
 * back their input when they cannot read it, so callers never see a parse exception. The brand
 * checks test substrings of the fixed BRAND, so with its current value only isCameraBrand returns
 * true.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtils {

    /** The application id the brand checks test. */
    private static final String BRAND = "com.dorlebex.timex";

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String defaultIfEmpty(String text, String defaultText) {
        return isEmpty(text) ? defaultText : text;
    }

    public static <T> T defaultIfNull(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first. The mask keeps negative bytes in
                // 0 to f, so 0x0a gives "0a" and the result stays 32 characters long.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A yyyyMMdd date in the given pattern; text that is no such date comes back unchanged.
     */
    public static String formatDate(String yyyyMMdd, String pattern) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.US);
            in.setLenient(false);
            // Input is read strictly and with Locale.US. Output uses the default locale, so month
            // and day names follow the device language.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(in.parse(yyyyMMdd));
        } catch (ParseException | NullPointerException e) {
            return yyyyMMdd;
        }
    }

    /**
     * For example ("7", "H", "30", "min") gives "7H 30min".
     */
    public static StringBuilder formatDuration(String hours, String hourLabel, String minutes,
                                               String minuteLabel, Context context) {
        return new StringBuilder().append(hours).append(hourLabel)
                .append(' ').append(minutes).append(minuteLabel);
    }

    /**
     * Digits grouped by thousands ("12345" gives "12,345"); text that is no number comes back
     * unchanged.
     */
    public static String formatNumber(String number) {
        if (isEmpty(number)) {
            return number;
        }
        try {
            // Decimal text is rounded first: "1234.6" gives "1,235".
            return formatNumber(Math.round(Double.parseDouble(number.trim())));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String formatNumber(long number) {
        // DecimalFormat takes its symbols from the default locale, so the grouping sign can be
        // other than a comma.
        return new DecimalFormat("#,##0").format(number);
    }

    public static boolean isMetric(Context context) {
        return PrefKeys.UNIT_METRIC.equals(
                PreferenceUtils.getString(context, PrefKeys.UNIT_SETTING, PrefKeys.UNIT_IMPERIAL));
    }

    public static boolean isCameraBrand() {
        return BRAND.contains("timex");
    }

    public static boolean isMirrorBrand() {
        return BRAND.contains("mirror");
    }

    public static boolean isSportBrand() {
        return BRAND.contains("sport");
    }

    public static boolean isPhotoBrand() {
        return BRAND.contains("photo");
    }

    public static boolean isFitnessBrand() {
        return BRAND.contains("fitness");
    }
}
