package app.ui.apply;

import app.keyboard.theme.KeyboardThemeManager;

import com.qisi.plugin.service.ActiveNotificationService;

/** Applies the theme once the keyboard is current, and refreshes the update banner. */
class AutoApplyRunnable implements Runnable {
    private final ThemeApplyFragment fragment;

    AutoApplyRunnable(ThemeApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // This reads the cached status, so it sees a keyboard change only after a refresh.
        int state = KeyboardThemeManager.getInstance().getKeyboardStatus(fragment.getActivity()).getState();
        // The theme is applied once, while the applied flag stays false.
        if (state == 4 && !ActiveNotificationService.isApplied()) {
            fragment.applyTheme();
        }
        fragment.updateImeGuideBanner();
    }
}
