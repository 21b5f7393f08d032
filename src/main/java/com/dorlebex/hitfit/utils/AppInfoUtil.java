/*
 * Stateless static readers of app, locale, account, phone and device facts, each returning a
 * String. The readers for the package version, accounts, telephony and Android id turn failure or
 * null into "", so callers get an empty string rather than null or an exception.
 */
package com.dorlebex.hitfit.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import java.util.Locale;

public class AppInfoUtil {

    public static String getAppName(Context context) {
        // loadLabel returns the application's label as resolved through the package manager for
        // the current configuration.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The versionName, "" when the package has none. */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCountryCode() {
        // Country and language come from the default locale, so they follow the user's locale
        // setting. The country code can be an empty string.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The first account name that is an e-mail address, "" when none can be read. */
    public static String getEmail(Context context) {
        try {
            for (Account account : AccountManager.get(context).getAccounts()) {
                // Accounts of every type are checked in the order returned. The first name
                // matching the e-mail pattern wins, and all other names are skipped.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (RuntimeException e) {
            // no permission to read the accounts
        }
        return "";
    }

    /** The SIM's phone number, "" when unknown or not readable. */
    public static String getPhone(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager counts the same as an unknown number.
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getPhoneModel() {
        // Build fields are fixed for the device and need no context.
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The Android id, "" when none. */
    public static String getDeviceId(Context context) {
        // From API 26 on, the Android id differs per app signing key as well as per device.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
