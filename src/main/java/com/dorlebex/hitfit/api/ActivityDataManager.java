/*
 * Lazily created singleton that starts both uploads through DataSyncManager once a uid exists.
 */
package com.dorlebex.hitfit.api;

import com.dorlebex.hitfit.utils.HitFitApplication;

/**
 * Uploads the stored activity records: every past day and the stored sport data.
 */
public class ActivityDataManager {
    private static ActivityDataManager instance;

    public static ActivityDataManager getInstance() {
        if (instance == null) {
            instance = new ActivityDataManager();
        }
        return instance;
    }

    /**
     * Uploads once the session has a uid; before that, a uid success starts it (ResponseObserver).
     */
    public void start() {
        // A uid of 0 means there is no account yet, so nothing is sent.
        if (HitFitApplication.getInstance().getSession().getUid() != 0) {
            syncRecords();
        }
    }

    public void syncRecords() {
        // The two uploads are started one after the other; how each runs and reports back is up to
        // DataSyncManager.
        DataSyncManager.getInstance().uploadDaySport();
        DataSyncManager.getInstance().uploadSportData();
    }
}
