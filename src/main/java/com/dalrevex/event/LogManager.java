/*
 * Singleton that keeps at most one heartbeat chain on the main looper, replacing it on each login;
 * every run builds a LogValue from the activity, serialises it with Gson and re-posts itself after
 * 60 s.
 */
package com.dalrevex.event;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalrevex.network.Domain;
import com.dalrevex.network.UnionHttpApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Uploads the heartbeat log after login: one entry at once, then one each interval.
 */
public class LogManager {

    private static final long HB_INTERVAL_MS = 60 * 1000;

    private static final LogManager INSTANCE = new LogManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable heartbeat;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void loginStartUploadHbLogs(final Activity activity) {
        // Drops the previous chain's pending run, so a second login does not double the upload
        // rate.
        handler.removeCallbacks(heartbeat);
        heartbeat = new Runnable() {
            @Override
            public void run() {
                JsonObject log = new Gson().toJsonTree(new LogValue(activity)).getAsJsonObject();
                // No dispatcher is given, so the answer and any failure are ignored; the request
                // still waits its turn on the single request thread.
                UnionHttpApi.post(UnionHttpApi.url(Domain.LOG_HB) + "/log/hb", log, JsonObject.class, null);
                handler.postDelayed(this, HB_INTERVAL_MS);
            }
        };
        // This first run happens on the caller's thread; later runs happen on the main looper.
        heartbeat.run();
    }
}
