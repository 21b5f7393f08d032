/*
 * Singleton that posts leaderboard requests through OkHttp without blocking and passes each reply
 * to the registered listeners. Calls finish on OkHttp's worker threads, and deliver always moves
 * the result to the main looper. A failed call and a non-success HTTP status both end in
 * error(type); a success ends in response(type, body).
 */
package com.dorlebex.hitfit.activity.leaderboard;

import android.os.Handler;
import android.os.Looper;

import com.dorlebex.hitfit.api.ApiFactory;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the leaderboard server (URL: the leaderboard_url setting). Each request posts the uid
 * and the request type; the reply goes to every listener on the main thread.
 */
public class LeaderboardManager {
    /**
     * Sent as the type form field and passed back to listeners, so they can tell replies apart.
     */
    public static final int TYPE_RANK_LIST = 4098;

    public interface ResponseListener {
        void response(int type, String text);

        void error(int type);
    }

    private static LeaderboardManager instance;
    /**
     * Copy-on-write, so the loop in deliver can run while listeners are added or removed, even
     * from inside a callback.
     */
    private final List<ResponseListener> listeners = new CopyOnWriteArrayList<ResponseListener>();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized LeaderboardManager getInstance() {
        if (instance == null) {
            instance = new LeaderboardManager();
        }
        return instance;
    }

    public void addListener(ResponseListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // reply.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ResponseListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks for the rank list.
     */
    public void requestUpdate() {
        sendRequest(HitFitApplication.getInstance().getSession().getUid(), TYPE_RANK_LIST);
    }

    public void sendRequest(int uid, final int type) {
        Request request = new Request.Builder()
                .url(ApiFactory.setting("leaderboard_url", R.string.leaderboard_url))
                .post(new FormBody.Builder().add("Uid", String.valueOf(uid)).add("type", String.valueOf(type)).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(type, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread. An HTTP error status becomes null, so it
                // is reported the same way as a network failure.
                String text = response.isSuccessful() ? response.body().string() : null;
                response.close();
                deliver(type, text);
            }
        });
    }

    private void deliver(final int type, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ResponseListener listener : listeners) {
                    if (text == null) {
                        listener.error(type);
                    } else {
                        listener.response(type, text);
                    }
                }
            }
        });
    }
}
