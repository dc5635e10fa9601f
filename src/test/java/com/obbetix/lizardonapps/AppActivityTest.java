/*
 * Robolectric tests for the app-choice list, run against a fake package manager that gets one
 * installed and one system launcher app before each test. They check the grouping under headers
 * and the type label. They check that a header tap is ignored and that an app tap is saved and
 * shown checked when the screen opens again. They check that Next opens settings in immediate mode
 * and that its OK closes the list with OK.
 */
package com.obbetix.lizardonapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetix.lizardonapps.applock.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** Installs a launcher app whose label is its package name. */
    static void installApp(String packageName, boolean system) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = shadowOf(getApplication().getPackageManager()).addActivityIfNotPresent(main);
        // `loadLabel` returns this label, so each row's title is the package name the tests search
        // for.
        info.nonLocalizedLabel = packageName;
        // Setting `FLAG_SYSTEM` is what places the app in the system group.
        info.applicationInfo.flags |= system ? ApplicationInfo.FLAG_SYSTEM : 0;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without the launcher filter, queryIntentActivities would not return the activity and no
        // row would appear.
        shadowOf(getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            names.add(((AppGetterSetters) list.getItemAtPosition(i)).getAppName());
        return names;
    }

    @Before
    public void freshPrefs() {
        // Nulling the shared `AppPrefs.mPrefs` field before each test keeps one test's AppPrefs
        // instance from carrying into the next.
        AppPrefs.mPrefs = null;
        installApp("com.example.game", false);
        installApp("com.example.clock", true);
    }

    @Test
    public void listsLauncherAppsInGroupsUnderHeaders() {
        ListView list = Robolectric.setupActivity(AppActivity.class).findViewById(R.id.lvApps);
        List<String> names = rows(list);
        // Positions are compared with the second header rather than fixed indexes, so group
        // membership is checked without fixing each group's size.
        int systemHeader = names.indexOf("System apps");
        assertEquals("Installed apps", names.get(0));
        assertTrue(names.indexOf("com.example.game") < systemHeader);
        assertTrue(names.indexOf("com.example.clock") > systemHeader);

        // Asking the adapter for the row reads the type text as AppAdapter binds it.
        View row = list.getAdapter().getView(names.indexOf("com.example.clock"), null, list);
        assertEquals("System app", ((TextView) row.findViewById(R.id.tvAppType)).getText().toString());
    }

    @Test
    public void tapTogglesAnAppAndTheChoiceIsShownAgain() {
        ListView list = Robolectric.setupActivity(AppActivity.class).findViewById(R.id.lvApps);
        int game = rows(list).indexOf("com.example.game");
        // Position 0 is the "Installed apps" header, whose tap must be ignored. Then the game row
        // goes from unchecked to checked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, game, 0);
        assertTrue(AppPrefs.getInstance(list.getContext()).getBoolean("com.example.game", false));

        // A second activity rebuilds its rows from prefs, so a checked mark here shows the choice
        // was stored, not just held in the first list.
        ListView reopened = Robolectric.setupActivity(AppActivity.class).findViewById(R.id.lvApps);
        ImageView checked = reopened.getAdapter().getView(game, null, reopened).findViewById(R.id.ivLocked);
        // The resource the drawable came from tells the checked image from the unchecked one.
        assertEquals(R.drawable.checkbox_checked, shadowOf(checked.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextOpensImmediateSettingsWhoseOkClosesTheList() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        activity.findViewById(R.id.btnNext).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        // A hidden time row shows settings received the `IMMEDIATE` type.
        assertEquals(View.GONE, settings.findViewById(R.id.rlTime).getVisibility());

        // Feeding RESULT_OK back runs onActivityResult, which has to finish the list and pass OK
        // on.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
