/*
 * Keeps the activate-reminder notification in step with an applied flag in default
 * SharedPreferences. setApplied stores the flag and calls refresh, which starts this service; each
 * start posts or cancels the notification from the flag and then stops.
 */
package com.qisi.plugin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ikeyboard.theme.cute.puppy.dog.R;
import com.qisi.plugin.manager.App;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import lib.common.data.prefs.PrefsUtils;

/**
 * Posts a notification that reminds the user to activate the theme while it is not applied, and
 * removes it once it is.
 */
public class ActiveNotificationService extends Service {
    private static final String KEY_APPLIED = "theme_applied";
    private static final String CHANNEL_ID = "activate_reminder";
    private static final int NOTIFICATION_ID = 1;

    public static void refresh() {
        App app = App.getInstance();
        // Uses the Application as context, so any caller can use it once App.onCreate has run.
        app.startService(new Intent(app, ActiveNotificationService.class));
    }

    public static void setApplied(boolean applied) {
        // apply() updates the in-memory preferences at once, so the service started next reads the
        // new value.
        PrefsUtils.setBoolean(App.getInstance(), KEY_APPLIED, applied);
        refresh();
    }

    public static boolean isApplied() {
        return PrefsUtils.getBoolean(App.getInstance(), KEY_APPLIED, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (isApplied()) {
            manager.cancel(NOTIFICATION_ID);
        } else {
            // Creating a channel that already exists does not duplicate it, so doing this on each
            // start is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.activate_theme), NotificationManager.IMPORTANCE_DEFAULT));
            Intent open = new Intent(this, TabThemeActivity.class).putExtra("IS_LOCAL_PUSH", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_logo_pro)
                    .setContentTitle(getString(R.string.activate_theme))
                    .setContentText(getString(R.string.activate_reminder))
                    .setContentIntent(PendingIntent.getActivity(this, 0, open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true)
                    .build();
            // The fixed id 1 makes a repeated post replace the notification instead of adding one.
            manager.notify(NOTIFICATION_ID, notification);
        }
        // Stops only if no later start request has arrived, since each request is handled in full
        // here.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
