/*
 * Drives FloatService through a scripted sequence in Robolectric: a chosen app already in front at
 * start, then another app, then the chosen one again. After start it checks the ongoing
 * notification, the single overlay, the endless shake and the vibrator. It also checks that
 * destroying the service clears both window and notification.
 */
package com.obbetix.lizardonapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;

import com.obbetix.lizardonapps.applock.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatServiceTest {

    /** The wait lets the wall clock pass the event, as the service reads events up to now. */
    private static void moveToFront(ShadowUsageStatsManager usage, String packageName) throws InterruptedException {
        usage.addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(2);
        // Idling the main looper for two seconds lets the service's one-second loop run further
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void lizardStandsOverChosenAppsOnlyWithItsOptions() throws InterruptedException {
        AppPrefs.mPrefs = null;
        AppPrefs.getInstance(getApplication()).saveBoolean("com.chosen", true);
        ShadowUsageStatsManager usage = shadowOf(getApplication().getSystemService(UsageStatsManager.class));
        // The minute-old event falls inside the first one-day lookback, so the very first pass
        // shows the lizard.
        usage.addEvent("com.chosen", System.currentTimeMillis() - 60000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Intent intent = new Intent(getApplication(), FloatService.class)
                .putExtra(SettingsActivity.EXTRA_NOTIFICATION, true)
                .putExtra(SettingsActivity.EXTRA_VIBRATE, true)
                .putExtra(SettingsActivity.EXTRA_SHAKE, true);
        // All three options are on, so every effect of showLizard can be checked.
        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class, intent).create().startCommand(0, 1);
        FloatService service = controller.get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
        ShadowNotificationManager notifications = shadowOf(service.getSystemService(NotificationManager.class));

        Notification notification = notifications.getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, windows.getViews().size());
        // `service.shaking` is read directly; the field is package-private and the test shares the
        // package.
        assertEquals(ValueAnimator.INFINITE, shadowOf(service.shaking).getActualRepeatCount());
        assertTrue(shadowOf(service.getSystemService(Vibrator.class)).isVibrating());

        moveToFront(usage, "com.other");
        // A non-chosen app in front removes the overlay.
        assertTrue(windows.getViews().isEmpty());

        moveToFront(usage, "com.chosen");
        assertEquals(1, windows.getViews().size());
        // Destroy has to remove the re-shown overlay and cancel the ongoing notification.
        controller.destroy();
        assertTrue(windows.getViews().isEmpty());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
