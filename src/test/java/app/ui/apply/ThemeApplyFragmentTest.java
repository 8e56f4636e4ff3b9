/*
 * Robolectric tests that drive the theme screen the way a user and the system would, using
 * TestDevice to launch from the launcher, install keyboard packages, click the call-to-action, run
 * started services and count log lines. Each test then checks what the app did: which activity it
 * started with which extras, what the screen shows, which notifications exist and which analytics
 * or ad lines were logged. `started()` drains the queue of started activities, so a test calls it
 * and discards the result to clear earlier starts; the next assertion then sees only what the
 * following action started.
 */
package app.ui.apply;

import static app.TestDevice.installKeyboard;
import static app.TestDevice.launch;
import static app.TestDevice.logged;
import static app.TestDevice.runStartedServices;
import static app.TestDevice.start;
import static app.TestDevice.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import app.keyboard.theme.KeyboardThemeManager;
import app.keyboard.theme.data.constants.KeyboardPackages;
import app.theme.store.ad.ApplyAdManager;
import app.theme.store.install.ThemeInstaller;

import com.ikeyboard.theme.cute.puppy.dog.R;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.manager.KeyboardGuideManager;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplyFragmentTest {
    private static final String PRIMARY = KeyboardPackages.PRIMARY;

    /**
     * The screen hosts ThemeApplyFragment directly in the window's content container, so it is
     * looked up by that id rather than by a tag.
     */
    private static ThemeApplyFragment fragment(Activity activity) {
        return (ThemeApplyFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Reads, through the drawable's shadow, the resource id that the logo image was created from,
     * so tests compare resource ids rather than pixels.
     */
    private static int logoOf(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId();
    }

    private static List<Notification> notifications(Activity activity) {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Asserts that the only activity started since the last look is the keyboard with this theme. */
    private static void assertKeyboardStartedWithTheme(Activity activity) {
        // Takes the first intent of a freshly drained queue; because the queue is emptied, the
        // next use of started() begins with nothing left over.
        Intent intent = started().get(0);
        assertEquals(PRIMARY, intent.getComponent().getPackageName());
        assertEquals(activity.getPackageName(), intent.getStringExtra(ThemeInstaller.EXTRA_THEME_PACKAGE));
    }

    private static void assertStorePageStarted(String packageName) {
        assertEquals("market://details?id=" + packageName, started().get(0).getDataString());
    }

    @Test
    public void launcherOpensThemeScreenAndReportsHomepage() {
        Activity activity = launch().get();
        assertTrue(activity instanceof TabThemeActivity);
        assertEquals("Activate theme", ((TextView) activity.findViewById(R.id.cta)).getText().toString());
        assertEquals(R.drawable.ic_logo_pro, logoOf(activity));
        // Exactly one homepage line with the icon source must appear, so a second report on the
        // same launch would fail the test.
        assertEquals(1, logged("Analytics", "themeapk_homepage show {source=icon}"));
    }

    @Test
    public void logoFollowsTheInstalledKeyboard() {
        // Indexes match packages below: both primary variants share one logo and the secondary
        // keyboard has its own.
        int[] logos = {R.drawable.ic_logo_kika_without_word, R.drawable.ic_logo_kika_without_word, R.drawable.ic_logo_ikey};
        String[] packages = {PRIMARY, KeyboardPackages.PRIMARY_LITE, KeyboardPackages.SECONDARY};
        for (int i = 0; i < packages.length; i++) {
            installKeyboard(packages[i], 1300, "13.0", false);
            Activity activity = launch().get();
            assertEquals(packages[i], logos[i], logoOf(activity));
            // Removing the package keeps the next round's launch from seeing two installed
            // keyboards at once.
            shadowOf(activity.getPackageManager()).deletePackage(packages[i]);
        }
    }

    @Test
    public void currentKeyboardRecordsActivationAndGetsTheTheme() {
        // Passing true also writes the package's input method as the default, so the app sees this
        // keyboard as the current one.
        installKeyboard(PRIMARY, 1300, "13.0", true);
        Activity activity = launch().get();
        assertFalse(KeyboardGuideManager.getInstance().isGuideEnabled());
        assertKeyboardStartedWithTheme(activity);
    }

    @Test
    public void activateStartsKeyboardWithThemeAndEndsReminder() {
        installKeyboard(PRIMARY, 1300, "13.0", false);
        Activity activity = launch().get();
        // The launch starts a service that posts the reminder notification, and running it here
        // makes that notification visible to the count below.
        runStartedServices();
        assertEquals(1, notifications(activity).size());
        // Drains the starts made while launching so that the click's start is the only one left.
        started();

        activity.findViewById(R.id.cta).performClick();
        assertKeyboardStartedWithTheme(activity);
        assertEquals(1, logged("Analytics", "active_click item_button"));
        // The click starts the service again, and this run removes the reminder, leaving no
        // notifications.
        runStartedServices();
        assertEquals(0, notifications(activity).size());
    }

    @Test
    public void activateWithGuideOnAndNoKeyboardShowsInstallDialog() {
        // No keyboard is installed and the guide is still on, which is the case that leads to the
        // install dialog.
        Activity activity = launch().get();
        started();
        activity.findViewById(R.id.cta).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tap_to_install_kika), shadowOf(dialog).getMessage().toString());
        // Nothing opens until the user confirms the dialog.
        assertTrue(started().isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted to the main looper, so it must run before the store
        // page shows up as started.
        ShadowLooper.idleMainLooper();
        assertStorePageStarted(PRIMARY);
    }

    @Test
    public void activateWithGuideOffOpensStoreAndAppliesOnceInstalled() {
        ActivityController<? extends Activity> controller = launch();
        // Marking the keyboard as activated turns the guide off, so the click below goes straight
        // to the store with no dialog.
        KeyboardGuideManager.getInstance().onKeyboardActivated(controller.get());
        started();
        controller.get().findViewById(R.id.cta).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertStorePageStarted(PRIMARY);

        controller.pause().stop();
        installKeyboard(PRIMARY, 1300, "13.0", false);
        controller.restart().resume();
        // The keyboard was installed while the screen was away: back through the splash.
        List<Intent> intents = started();
        // The two starts arrive as the splash first and then the keyboard; the splash carries the
        // source "applied" and the theme screen finishes itself.
        assertEquals(SplashActivity.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals("applied", intents.get(0).getStringExtra("source"));
        assertTrue(controller.get().isFinishing());
        assertEquals(PRIMARY, intents.get(1).getComponent().getPackageName());
        assertEquals(controller.get().getPackageName(), intents.get(1).getStringExtra(ThemeInstaller.EXTRA_THEME_PACKAGE));
    }

    @Test
    public void installerStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no keyboard installed, install returns 144 and opens the keyboard's store page;
        // with it installed, an ad-first config returns 142 and starts nothing, while a config
        // without the ad first returns 146 and starts the keyboard.
        assertEquals(144, new ThemeInstaller(PRIMARY).install(activity, new ApplyAdManager.Config(false)));
        assertStorePageStarted(PRIMARY);
        installKeyboard(PRIMARY, 1300, "13.0", false);
        assertEquals(142, new ThemeInstaller(PRIMARY).install(activity, new ApplyAdManager.Config(true)));
        assertTrue(started().isEmpty());
        assertEquals(146, new ThemeInstaller(PRIMARY).install(activity, new ApplyAdManager.Config(false)));
        assertKeyboardStartedWithTheme(activity);
    }

    @Test
    public void reminderTapShowsInterstitialOnNextResume() {
        Activity activity = launch().get();
        runStartedServices();
        assertEquals(0, logged("AdManager", "no interstitial"));
        // The reminder's pending intent keeps the intent it wraps, and starting that intent
        // directly acts as a tap on the notification.
        Intent reminder = shadowOf(notifications(activity).get(0).contentIntent).getSavedIntent();
        start(reminder);
        // The line that logs when no interstitial is showing appears only after the reminder
        // intent starts the screen, which shows the tap path asked for one.
        assertEquals(1, logged("AdManager", "no interstitial"));
    }

    @Test
    public void adIdAsksForTheAdThenAutoApplies() {
        installKeyboard(PRIMARY, 1300, "13.0", true);
        Context context = RuntimeEnvironment.getApplication();
        // A new process reads the keyboard status afresh.
        KeyboardThemeManager.getInstance().refresh(context);
        // The ad id extra makes the screen ask for that ad before applying; since no ad loads, the
        // listener ends at once and applying goes ahead.
        start(new Intent(context, TabThemeActivity.class).putExtra("ad_id", "a1"));
        // Counts lines containing the text, so the loader's full message for ad a1 at the apply
        // placement matches it.
        assertEquals(1, logged("AdLoader", "ad a1 for apply"));
        assertEquals(2, logged("Analytics", "themeapk_homepage show"));
        // The first intent started afterwards carries this app's package as the theme to apply,
        // which proves the theme was applied automatically.
        assertEquals(context.getPackageName(), started().get(0).getStringExtra(ThemeInstaller.EXTRA_THEME_PACKAGE));
    }

    @Test
    public void smartCrossShowsFirstPromotedApp() {
        // Launching first builds the normal theme screen; the same intent is then reused and gains
        // the data extra in place, because putExtra returns that intent.
        Intent intent = new Intent(launch().get(), TabThemeActivity.class).putExtra("openType", "SmartCross");
        start(intent);
        // The data holds two promoted apps in the list format that Gson parses; only the first one
        // is expected to show.
        Activity activity = start(intent.putExtra("data", "{\"list\":[{\"packageName\":\"app.one\",\"title\":\"First app\"},"
                + "{\"packageName\":\"app.two\",\"title\":\"Second app\"}]}")).get();
        assertEquals("First app", ((TextView) activity.findViewById(R.id.description)).getText().toString());
        started();
        activity.findViewById(R.id.cta).performClick();
        assertStorePageStarted("app.one");
    }

    @Test
    public void outdatedKeyboardGetsUpdateBanner() {
        // Version 12.5 (code 1205) is old enough for the banner; version 13.5 installed later is
        // not.
        installKeyboard(PRIMARY, 1205, "12.5", false);
        ActivityController<? extends Activity> controller = launch();
        TextView banner = (TextView) fragment(controller.get()).banner;
        assertTrue(banner.isShown());
        assertTrue(banner.getText().toString().contains("12.5"));
        assertTrue(banner.getText().toString().contains(controller.get().getString(R.string.gravity_keyboard)));
        // The banner's display is reported once, with the keyboard's package as its value.
        assertEquals(1, logged("Analytics", "update banner {value=" + PRIMARY + "}"));
        started();
        banner.performClick();
        assertStorePageStarted(PRIMARY);

        controller.pause();
        installKeyboard(PRIMARY, 1305, "13.5", false);
        controller.resume();
        // After resume the banner's removal is not immediate, so 200 ms of main-looper time are
        // run before checking.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(fragment(controller.get()).banner);
        // The old banner view is detached from its parent as well as cleared from the fragment's
        // field.
        assertNull(banner.getParent());
    }
}
