package app.theme.stats;

import java.util.HashMap;

/**
 * This only holds the Params type. The private constructor blocks instances.
 */
public final class StatsEvent {
    private StatsEvent() {
    }

    /** The attributes of an event. */
    public static class Params extends HashMap<String, String> {
    }
}
