/*
 * Network helpers. post sends a single form field through one shared OkHttpClient and hands the
 * outcome to the caller's Callback. isNewerVersion compares dotted version strings part by part.
 */
package com.dorlebex.hitfit.utils;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Small HTTP helpers: an asynchronous form POST and the version comparison of update replies.
 */
public class HttpUtil {

    /**
     * One client serves all posts, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts one form field; the reply or failure reaches callback on OkHttp's thread.
     */
    public static void post(String url, String key, String value, Callback callback) {
        FormBody body = new FormBody.Builder().add(key, value).build();
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * True when remote is a higher dotted version than installed ("1.0.10" is above "1.0.9", a
     * missing part counts as 0, non-digits are ignored).
     */
    public static boolean isNewerVersion(String installed, String remote) {
        String[] installedParts = installed == null ? new String[0] : installed.split("\\.");
        String[] remoteParts = remote == null ? new String[0] : remote.split("\\.");
        // Walks as many parts as the longer version has, and the first part that differs decides.
        // For example, "1.0.9" against "1.0.10" stays equal until 9 < 10, giving true.
        for (int i = 0; i < Math.max(installedParts.length, remoteParts.length); i++) {
            long a = i < installedParts.length ? number(installedParts[i]) : 0;
            long b = i < remoteParts.length ? number(remoteParts[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        // Every part is equal, so "1.2" and "1.2.0" count as the same version and the result is
        // false.
        return false;
    }

    private static long number(String part) {
        // Keeps only the digits, so "3-beta" reads as 3 and a part with no digits as 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
