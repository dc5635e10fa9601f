/*
 * Runs a polling loop on a Handler bound to the service's thread. Each pass reads the usage events
 * since the previous pass, takes the last package moved to the foreground, and adds or removes a
 * single overlay image according to that package's saved choice. The start intent's extras set
 * vibration, shaking and the notification. A repeated start re-arms the loop instead of adding a
 * second one. onDestroy stops the loop, removes the overlay and clears the notification.
 */
package com.obbetix.lizardonapps;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbetix.lizardonapps.applock.AppPrefs;

/**
 * Watches the foreground app once a second through usage access. While an app chosen on the app list
 * is in front, the lizard stands over it as an overlay; another app in front removes it.
 */
public class FloatService extends Service implements Runnable {
    /**
     * Milliseconds between passes, so the overlay can trail a foreground change by up to about
     * this long.
     */
    static final long CHECK_INTERVAL = 1000;
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "lizard";

    /**
     * Options from the latest start command. They take effect the next time the lizard is shown,
     * not on one already on screen.
     */
    boolean vibrate, shake;
    Handler handler = new Handler();
    ImageView lizard;
    ObjectAnimator shaking;
    /** Usage events up to this time have been read; the first check looks back one day. */
    long checkedUntil = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // `intent` is read without a null check here.
        vibrate = intent.getBooleanExtra(SettingsActivity.EXTRA_VIBRATE, false);
        shake = intent.getBooleanExtra(SettingsActivity.EXTRA_SHAKE, false);
        if (intent.getBooleanExtra(SettingsActivity.EXTRA_NOTIFICATION, false))
            showNotification();
        // Dropping any pending pass before posting keeps exactly one loop when the service is
        // started while it is already running.
        handler.removeCallbacks(this);
        handler.post(this);
        // If the process is killed, the system restarts the service with this same intent, so the
        // options come back with it.
        return START_REDELIVER_INTENT;
    }

    /**
     * One check: the latest app moved to the front since the last check decides the lizard.
     */
    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Each pass queries from where the last one stopped, so the windows follow on from each
        // other. The first window reaches back a day, so an app already in front at start is
        // found.
        UsageEvents events = ((UsageStatsManager) getSystemService(USAGE_STATS_SERVICE)).queryEvents(checkedUntil, now);
        checkedUntil = now;
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        // Later events overwrite earlier ones. If a chosen app and then another app both came to
        // the front within one second, only the second decides.
        while (events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                foreground = event.getPackageName();
        }
        // A window with no foreground change leaves the lizard as it was.
        if (foreground != null) {
            if (AppPrefs.getInstance(this).getBoolean(foreground, false))
                showLizard();
            else
                removeLizard();
        }
        // Scheduling after the work keeps passes at least `CHECK_INTERVAL` apart. The loop only
        // ends when onDestroy removes the callback.
        handler.postDelayed(this, CHECK_INTERVAL);
    }

    private void showLizard() {
        // Switching between two chosen apps keeps the same view and does not vibrate or start a
        // second animator.
        if (lizard != null)
            return;
        lizard = new ImageView(this);
        lizard.setImageResource(R.drawable.lizard);
        // From Android O on, overlays must use `TYPE_APPLICATION_OVERLAY`; `TYPE_PHONE` is only
        // for older releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touchable, so keys and touches pass through to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lizard, params);
        if (vibrate)
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
        if (shake) {
            // Slides the image between -10 and +10 pixels sideways, reversing every 60 ms, until
            // removeLizard cancels it.
            shaking = ObjectAnimator.ofFloat(lizard, "translationX", -10, 10);
            shaking.setDuration(60);
            shaking.setRepeatMode(ValueAnimator.REVERSE);
            shaking.setRepeatCount(ValueAnimator.INFINITE);
            shaking.start();
        }
    }

    private void removeLizard() {
        // Returning here when nothing is shown lets onDestroy and repeated foreground changes call
        // this freely.
        if (lizard == null)
            return;
        // The animator is stopped before the view leaves the window, so it no longer drives a
        // detached view.
        if (shaking != null)
            shaking.cancel();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lizard);
        lizard = null;
    }

    /**
     * An ongoing notification whose tap opens the settings screen, where Stop ends this service.
     */
    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        PendingIntent settings = PendingIntent.getActivity(this, 0, new Intent(this, SettingsActivity.class), 0);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.lizard)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Tap to stop")
                .setContentIntent(settings)
                .setOngoing(true)
                .build());
    }

    @Override
    public void onDestroy() {
        // Removing the pending pass first means no later pass can show the lizard again after
        // teardown.
        handler.removeCallbacks(this);
        removeLizard();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }
}
