/*
 * Listens for call state changes on the phone and ignores every state except ringing. On ringing
 * it looks the number up in the contacts through PhoneLookup and sends the number and name with
 * NotificationController.
 */
package com.dorlebex.hitfit.receiver.notification;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dorlebex.hitfit.utils.StringUtils;
import com.mediatek.ctrl.notification.NotificationController;

/**
 * The phone's call state listener: a ringing call tells the watch the caller's number and, when
 * the phone's contacts know it, the contact's name ("call|number|name").
 */
public class CallService extends PhoneStateListener {

    private final Context context;

    public CallService(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // An unknown or empty number leaves the name empty, as in "call|number|".
            NotificationController.getInstance(context).send("call|" + phoneNumber + "|" + contactName(phoneNumber));
        }
    }

    private String contactName(String number) {
        if (StringUtils.isEmpty(number)) {
            return "";
        }
        // The number is encoded because it becomes a path segment of the filter URI; only the
        // first match's display name is used.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return "";
        }
        // finally closes the cursor whether a row was found or not.
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Holds nothing beyond the registration that the caller ends with LISTEN_NONE.
     */
    public void stop() {
    }
}
