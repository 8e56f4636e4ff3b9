/*
 * Holds the launch source an activity was started with; it may be null.
 */
package app.theme.store.model;

public class LaunchInfo {
    private final String source;

    public LaunchInfo(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
