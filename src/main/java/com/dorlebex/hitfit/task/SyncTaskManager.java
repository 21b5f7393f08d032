/*
 * Drives a repeating upload on the main looper. start posts the task once, and the task then
 * re-posts itself every PERIOD_MS until stop removes it. The running flag keeps a second start
 * from queuing a second chain.
 */
package com.dorlebex.hitfit.task;

import android.os.Handler;
import android.os.Looper;

import com.dorlebex.hitfit.api.ActivityDataManager;

/**
 * Uploads the activity records every half hour while started.
 */
public class SyncTaskManager {
    /**
     * 30 × 60 × 1000 = 1 800 000 ms, half an hour.
     */
    private static final long PERIOD_MS = 30 * 60 * 1000;

    private static SyncTaskManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            ActivityDataManager.getInstance().start();
            // Posting again only after the upload call keeps a single chain, and stop removes
            // whichever post is pending.
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public static synchronized SyncTaskManager getInstance() {
        if (instance == null) {
            instance = new SyncTaskManager();
        }
        return instance;
    }

    public synchronized void start() {
        if (!running) {
            running = true;
            // The first upload comes one period after start, not at once.
            handler.postDelayed(task, PERIOD_MS);
        }
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(task);
    }
}
