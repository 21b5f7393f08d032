/*
 * Turns the find-me state from PxpFmStatusRegister into phone vibration. stateCallBack starts a
 * repeating pattern while the register reports alerting and stops it otherwise. A main-thread
 * Handler also stops it on its own after ALERT_MILLIS. The alerting flag and the pending stop
 * runnable are shared by startAlert and removeRunnable, both synchronized on the single instance.
 */
package com.dorlebex.hitfit.service.find_me;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.dorlebex.hitfit.utils.HitFitApplication;
import com.mediatek.leprofiles.PxpFmStatusRegister;

/**
 * The watch's find-me: the phone vibrates while the watch asks for it, at most ALERT_MILLIS.
 */
public class FindMeUtil {

    private static final long ALERT_MILLIS = 30 * 1000;

    private static FindMeUtil instance;

    /**
     * Bound to the main looper, so the time-out runs on the main thread whichever thread called
     * stateCallBack.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            removeRunnable();
        }
    };
    private boolean alerting;

    public static synchronized FindMeUtil getInstance() {
        if (instance == null) {
            instance = new FindMeUtil();
        }
        return instance;
    }

    public void stateCallBack() {
        if (PxpFmStatusRegister.getInstance().isFindMeAlerting()) {
            startAlert();
        } else {
            removeRunnable();
        }
    }

    private synchronized void startAlert() {
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            // The pattern waits 0 ms, vibrates 800 ms and pauses 400 ms. Repeat index 0 loops it
            // from the start until cancel is called.
            vibrator.vibrate(new long[]{0, 800, 400}, 0);
        }
        alerting = true;
        // Any earlier time-out is dropped first, so a repeated alert restarts the 30 s window
        // instead of ending at the first alert's deadline.
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, ALERT_MILLIS);
    }

    public synchronized void removeRunnable() {
        handler.removeCallbacks(stopRunnable);
        // The vibrator is cancelled only when an alert was started, so a stop report with no alert
        // running leaves the vibrator untouched.
        if (alerting) {
            Vibrator vibrator = getVibrator();
            if (vibrator != null) {
                vibrator.cancel();
            }
            alerting = false;
        }
    }

    private Vibrator getVibrator() {
        return (Vibrator) HitFitApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }
}
