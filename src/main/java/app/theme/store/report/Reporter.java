/*
 * Reports one analytics event whose only attribute is the given value under the key "value", with
 * the Application as context.
 */
package app.theme.store.report;

import app.common.analytics.Analytics;
import app.theme.stats.StatsEvent;

import com.qisi.plugin.manager.App;

public final class Reporter {
    private Reporter() {
    }

    public static void report(String name, String action, String value) {
        StatsEvent.Params attrs = new StatsEvent.Params();
        attrs.put("value", value);
        Analytics.reportEvent(App.getInstance(), name, action, attrs);
    }
}
