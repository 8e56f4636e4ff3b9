package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.qisi.plugin.service.ActiveNotificationService;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The device around the app under Robolectric: the launcher, installed keyboards, frames, services. */
public final class TestDevice {
    private TestDevice() {
    }

    /** Starts the launcher activity and follows what it starts to the theme screen, resumed. */
    public static ActivityController<? extends Activity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> controller =
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Each step takes the activity that the previous one started, such as a splash, until the
        // theme screen is reached. If an activity starts nothing, the next intent is null and
        // start throws.
        while (!(controller.get() instanceof TabThemeActivity)) {
            controller = start(shadowOf(controller.get()).getNextStartedActivity());
        }
        return controller;
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(Intent intent) {
        try {
            // The intent must name its component explicitly. An implicit intent has a null
            // component and fails here.
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate and resume, and makes the activity visible.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activities started since the last call, oldest first. */
    public static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        // Each call removes the newest remaining intent, so inserting at the front gives oldest
        // first. This also empties the queue, which is why tests call this before an action to
        // clear earlier starts.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(0, intent);
        }
        return intents;
    }

    /** Draws the window once, which steps the gravity preview, and runs one frame's time. */
    public static Bitmap drawFrame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // 16 ms is about one frame at 60 Hz. Tasks posted to the main looper that fall due in that
        // time run here.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        return bitmap;
    }

    /** Installs a keyboard app with a launcher activity; current makes it the current input method. */
    public static void installKeyboard(String packageName, int versionCode, String versionName, boolean current) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The activity and its MAIN/LAUNCHER filter give the package a launch intent, as a real
        // keyboard app has.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        if (current) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    packageName + "/.Ime");
        }
    }

    /** Runs the services that the app started, as the system would. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Every started service intent goes to ActiveNotificationService, whatever its
            // component. Each intent gets a fresh service, created and given startId 1.
            Robolectric.buildService(ActiveNotificationService.class, intent).create().startCommand(0, 1);
        }
    }

    /** How many log lines of the tag contain the text. */
    public static long logged(String tag, String text) {
        // This counts matching lines, not occurrences. The match is a substring, so a shorter text
        // also counts longer lines that contain it.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }
}
