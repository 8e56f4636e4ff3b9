package app.common.analytics;

import android.content.Context;
import android.util.Log;

import app.theme.stats.StatsEvent;

/**
 * Writes each event to the app's log with its name, action and attributes. There is no analytics
 * server.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    /**
     * The context is not used; each event becomes one info line under the Analytics tag.
     */
    public static void reportEvent(Context context, String name, String action, StatsEvent.Params attrs) {
        Log.i(TAG, name + " " + action + " " + attrs);
    }

    /**
     * The empty attribute map prints as "{}" at the end of the log line.
     */
    public static void reportSimpleEvent(Context context, String name, String action) {
        reportEvent(context, name, action, new StatsEvent.Params());
    }
}
