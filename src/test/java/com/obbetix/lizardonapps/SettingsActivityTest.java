/*
 * Robolectric tests for the settings screen that starts the lizard service. They cover row taps
 * toggling switches, and a timed start that schedules one alarm carrying the chosen delay and
 * options. They also cover the permission requests made before anything is scheduled, and Stop
 * when the service is already running. The helper opens the screen with a given type extra, and
 * alarms() reads the fake alarm manager.
 */
package com.obbetix.lizardonapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open(int type) {
        Intent intent = new Intent(getApplication(), SettingsActivity.class);
        return Robolectric.buildActivity(SettingsActivity.class, intent.putExtra(SettingsActivity.EXTRA_TYPE, type)).setup().get();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(getApplication().getSystemService(AlarmManager.class));
    }

    @Test
    public void rowTapTogglesItsSwitch() {
        SettingsActivity activity = open(SettingsActivity.IMMEDIATE);
        // Each pair is a tappable row and the switch it must flip.
        int[][] rows = {{R.id.rlNotification, R.id.scNotification}, {R.id.rlVibrate, R.id.scVibrate}, {R.id.rlShake, R.id.scShake}};
        for (int[] row : rows) {
            SwitchCompat toggle = activity.findViewById(row[1]);
            boolean before = toggle.isChecked();
            activity.findViewById(row[0]).performClick();
            assertEquals(!before, toggle.isChecked());
        }
    }

    @Test
    public void startSchedulesFloatServiceAfterTheChosenDelay() {
        // Granting the overlay permission lets Start pass that check.
        ShadowSettings.setCanDrawOverlays(true);
        // An immediate start comes first, and exactly one alarm must remain after both starts.
        open(SettingsActivity.IMMEDIATE).findViewById(R.id.btnStart).performClick();
        SettingsActivity activity = open(SettingsActivity.ON_TIME);
        ((AppCompatSpinner) activity.findViewById(R.id.AcS)).setSelection(1);
        // Notification and shake are turned on while vibrate is left untouched; the extras seen
        // after the alarm fires confirm all three.
        activity.findViewById(R.id.rlNotification).performClick();
        activity.findViewById(R.id.rlShake).performClick();
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.btnStart).performClick();

        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The trigger time minus the chosen delay (the second `time_delay_value` entry in seconds,
        // times 1000) gives the scheduling moment. That moment must fall between before and the
        // end of the click.
        long scheduledAt = alarm.triggerAtTime - activity.getResources().getIntArray(R.array.time_delay_value)[1] * 1000L;
        assertTrue(before <= scheduledAt && scheduledAt <= System.currentTimeMillis());
        // RESULT_OK tells the opener to close as well.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Firing the alarm has to start FloatService with the options chosen above.
        alarms().fireAlarm(alarm);
        Intent started = shadowOf(getApplication()).getNextStartedService();
        assertEquals(FloatService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(SettingsActivity.EXTRA_NOTIFICATION, false));
        assertFalse(started.getBooleanExtra(SettingsActivity.EXTRA_VIBRATE, true));
        assertTrue(started.getBooleanExtra(SettingsActivity.EXTRA_SHAKE, false));
    }

    @Test
    public void startAsksForOverlayAndUsageAccessBeforeScheduling() {
        SettingsActivity activity = open(SettingsActivity.IMMEDIATE);
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // Usage access is denied while overlay permission is not yet granted, so both requests
        // come in turn.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        activity.findViewById(R.id.btnStart).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Returning with overlay permission granted moves on to the usage-access check, which asks
        // in a dialog.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click start the usage-access settings screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // With usage access still missing, nothing may be scheduled.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void stopEndsARunningFloatService() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(getApplication(), FloatService.class);
        // Listing FloatService as running makes the screen open with its button in Stop mode.
        shadowOf(getApplication().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        SettingsActivity activity = open(SettingsActivity.IMMEDIATE);
        Button button = activity.findViewById(R.id.btnStart);
        assertEquals("Stop", button.getText().toString());

        button.performClick();
        assertEquals(FloatService.class.getName(), shadowOf(getApplication()).getNextStoppedService().getComponent().getClassName());
        // Stop ends the service and must not leave a new start scheduled.
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
