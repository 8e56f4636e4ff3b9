package app.theme.store;

/**
 * adEnabled is a compile-time constant, so its value is inlined wherever it is read.
 */
public final class AppConfig {
    /** Ads are on in this build. */
    public static final boolean adEnabled = true;

    private AppConfig() {
    }
}
