/*
 * Typed reads and writes on the app's default SharedPreferences. saveObject and readObject turn a
 * Serializable into Base64 text stored as an ordinary string, and back again. Writes use apply, so
 * later reads see the new value at once while the disk write runs in the background. Failures in
 * the object round trip are logged rather than thrown: a failed save leaves the old value in
 * place, and a failed read returns null.
 */
package com.dorlebex.hitfit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Values in the default SharedPreferences; objects are stored serialized as Base64 text.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveObject(Context context, String key, Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line, and it must match the flag used when decoding in
            // readObject.
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            // An object that is not fully serializable ends up here, so nothing is written and the
            // previous value under key stays.
            Log.e("PreferenceUtils", "saveObject " + key, e);
        }
    }

    /**
     * Null when nothing is stored under key or the stored text no longer reads as an object.
     */
    public static Object readObject(Context context, String key) {
        String text = getString(context, key, null);
        // Missing text and empty text both mean that no object is stored.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // Closing in finally releases the stream on a failed read too.
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log.e("PreferenceUtils", "readObject " + key, e);
            return null;
        }
    }
}
