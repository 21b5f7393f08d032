/*
 * Tracks the _id of the newest inbox message in lastId. The constructor reads it without sending,
 * so messages already there are never forwarded, and each onChange sends the newest message only
 * when its _id is greater.
 */
package com.dorlebex.hitfit.receiver.notification;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.mediatek.ctrl.notification.NotificationController;

/**
 * Observes the phone's SMS store: on a change, the newest received message, when it is newer
 * than the last one seen, goes to the watch as "sms|address|body".
 */
public class SmsContentObserver extends ContentObserver {

    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private final Context context;
    /**
     * -1 lets the first message seen pass the comparison.
     */
    private long lastId = -1;

    public SmsContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        readNewest(false);
    }

    @Override
    public void onChange(boolean selfChange) {
        readNewest(true);
    }

    private void readNewest(boolean send) {
        Cursor cursor = context.getContentResolver().query(INBOX,
                new String[]{"_id", "address", "body"}, null, null, "date DESC");
        if (cursor == null) {
            return;
        }
        try {
            // Only the first row of the date-descending query is checked: with lastId 40 and
            // messages 41 and 42 arriving in one change, only 42 is sent.
            if (cursor.moveToFirst() && cursor.getLong(0) > lastId) {
                lastId = cursor.getLong(0);
                if (send) {
                    NotificationController.getInstance(context).send("sms|" + cursor.getString(1) + "|" + cursor.getString(2));
                }
            }
        } finally {
            cursor.close();
        }
    }
}
