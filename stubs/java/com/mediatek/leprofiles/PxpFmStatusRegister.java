// Stand-in for the watch SDK's find-me status register (a device: plain stand-in).
package com.mediatek.leprofiles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the find-me state the watch last reported (setFindMeAlert) and tells the listeners.
 */
public class PxpFmStatusRegister {

    private static PxpFmStatusRegister sInstance;

    private final List<PxpFmStatusChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mAlerting;

    public static synchronized PxpFmStatusRegister getInstance() {
        if (sInstance == null) {
            sInstance = new PxpFmStatusRegister();
        }
        return sInstance;
    }

    public void registerFmListener(PxpFmStatusChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterFmListener(PxpFmStatusChangeListener listener) {
        mListeners.remove(listener);
    }

    public boolean isFindMeAlerting() {
        return mAlerting;
    }

    /** The watch asks the phone to ring (true) or to stop (false). */
    public void setFindMeAlert(boolean alerting) {
        mAlerting = alerting;
        for (PxpFmStatusChangeListener listener : mListeners) {
            listener.onStatusChange();
        }
    }
}
