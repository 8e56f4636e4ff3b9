/*
 * Package names of the supported keyboards; KeyboardThemeManager checks them in the order primary,
 * lite, secondary, and the first wins a tie.
 */
package app.keyboard.theme.data.constants;

/** The keyboards this theme supports. */
public final class KeyboardPackages {
    public static final String PRIMARY = "app.keyboard.primary";
    public static final String PRIMARY_LITE = "app.keyboard.primary.lite";
    public static final String SECONDARY = "app.keyboard.secondary";

    private KeyboardPackages() {
    }
}
