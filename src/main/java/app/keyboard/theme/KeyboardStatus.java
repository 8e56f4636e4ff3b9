package app.keyboard.theme;

/**
 * The supported keyboard found on the device and its state: 1 none installed, 2 installed,
 * 3 enabled as an input method, 4 the current input method.
 */
public class KeyboardStatus {
    private final String packageName;
    private final int state;

    /**
     * readStatus gives a null package only with state 1, and gives a package with states 2 to 4.
     */
    public KeyboardStatus(String packageName, int state) {
        this.packageName = packageName;
        this.state = state;
    }

    /** Null when no supported keyboard is installed. */
    public String getPackageName() {
        return packageName;
    }

    public int getState() {
        return state;
    }
}
