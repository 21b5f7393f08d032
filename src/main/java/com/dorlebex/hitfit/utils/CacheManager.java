/*
 * Downloads a head image with OkHttp into a cache file named from the md5 of its url, and sends a
 * project notification once the file is in place. getHeadImageFile gives the same path for the
 * same url, so readers can check for the file before or after cacheHeadImage runs. The download
 * runs on OkHttp's threads, and failures are only logged.
 */
package com.dorlebex.hitfit.utils;

import android.util.Log;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the user's head image in the cache dir, one file per image url.
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static CacheManager instance;
    /**
     * One client serves all downloads, so connections and threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public File getHeadImageFile(String url) {
        // The same url always maps to the same file name, and different urls give different names.
        return new File(HitFitApplication.getInstance().getCacheDir(), "head_" + StringUtils.md5(url));
    }

    /**
     * Downloads the image in the background; when it is stored, type 20 tells the Me tab to show
     * it.
     */
    public void cacheHeadImage(final int uid, String url) {
        final File file = getHeadImageFile(url);
        // enqueue returns at once; the callbacks run on an OkHttp worker thread, not the main
        // thread.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "head image of " + uid + " not loaded: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        Log.d(TAG, "head image of " + uid + " not loaded: " + response.code());
                        return;
                    }
                    // The image is written to a .part file first and then renamed, so the final
                    // name never points at a half-written image.
                    File part = new File(file.getPath() + ".part");
                    FileOutputStream out = new FileOutputStream(part);
                    try {
                        // bytes() reads the whole body into memory before anything is written.
                        out.write(response.body().bytes());
                    } finally {
                        out.close();
                    }
                    // The notification goes out only when the rename succeeds. If the rename
                    // fails, the .part file stays and no notice is sent.
                    if (part.renameTo(file)) {
                        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 20, null));
                    }
                } finally {
                    // Closed on every path, including the early return for an unsuccessful status,
                    // which frees the connection.
                    response.close();
                }
            }
        });
    }
}
