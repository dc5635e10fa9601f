/*
 * Robolectric tests for the home screen. Play opens the app list for a result, and home closes
 * only on OK. Play on time opens settings with the delay row shown. Each app card opens its app
 * when installed or its store page otherwise, and More opens the developer page.
 */
package com.obbetix.lizardonapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The prefix SocailUtils builds store addresses from.
     */
    private static final String STORE = "https://play.google.com/store/apps/";

    @Test
    public void playOpensTheAppListAndOnlyOkClosesHome() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        activity.findViewById(R.id.ivPlay).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppActivity.class.getName(), started.intent.getComponent().getClassName());

        // A cancelled list, as after back, must leave home open.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playOnTimeOpensSettingsWithTheDelayRows() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        activity.findViewById(R.id.ivPlayOnTime).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.ON_TIME, intent.getIntExtra(SettingsActivity.EXTRA_TYPE, 0));

        // The captured intent is replayed into settings to check that `ON_TIME` shows the time
        // row.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlTime).getVisibility());
    }

    @Test
    public void cardsOpenTheirAppOrElseItsStorePage() {
        // Only this package is installed, so its card launches the app while the other card falls
        // back to the store page.
        AppActivityTest.installApp("com.obbetix.indian.army.suits", false);
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        assertTrue(activity.findViewById(R.id.tvIndianArmy1).isSelected());

        activity.findViewById(R.id.cvIndianArmy1).performClick();
        assertEquals("com.obbetix.indian.army.suits", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        activity.findViewById(R.id.cvTalkingImran).performClick();
        // The uninstalled package's id is appended after "details?id=".
        assertEquals(STORE + "details?id=com.obbetix.talking.imran", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.ivMore).performClick();
        assertEquals(STORE + "developer?id=Obbetix", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
