/*
 * A bare Service; onBind returns null, so no client can bind to it.
 */
package com.dorlebex.hitfit.receiver.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
