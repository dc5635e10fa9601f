/*
 * Builds the app-choice list from the activities that answer the launcher intent and splits them
 * into two groups by the system flag. Each group is sorted by name and appended after its own
 * header row to `apps`, the one list that the adapter draws and the click handler indexes by
 * position. Each app row starts from its saved choice, so a reopened list shows earlier picks
 * checked. Next leads on to the settings screen, and that screen's OK result ends this list as
 * well.
 */
package com.obbetix.lizardonapps;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetix.lizardonapps.applock.AppAdapter;
import com.obbetix.lizardonapps.applock.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the launcher apps in two groups under headers. A tap toggles an app and saves the choice in
 * AppPrefs under its package name, where FloatService reads it.
 */
public class AppActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request code that onActivityResult matches, so that only the settings screen's result can
     * close this list.
     */
    public static final int REQ_SETTINGS = 1;

    /**
     * Header and app rows in display order; positions from the ListView index straight into this
     * list.
     */
    List<AppGetterSetters> apps = new ArrayList<>();
    AppAdapter adapter;
    AppPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        prefs = AppPrefs.getInstance(this);

        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppGetterSetters> installed = new ArrayList<>();
        List<AppGetterSetters> system = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // `FLAG_SYSTEM` alone decides the group. A package with several launcher activities
            // gets one row for each activity, and all those rows share one preference key.
            boolean isSystem = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            AppGetterSetters app = new AppGetterSetters(info.loadLabel(pm).toString(),
                    isSystem ? "System app" : "Installed app", info.activityInfo, false);
            // Apps never chosen read false, the same default FloatService uses, so the list and
            // the service agree.
            app.setChecked(prefs.getBoolean(info.activityInfo.packageName, false));
            (isSystem ? system : installed).add(app);
        }
        // Each call appends, so this call order sets the group order. An empty group still gets
        // its header.
        addGroup("Installed apps", installed);
        addGroup("System apps", system);

        ListView lvApps = findViewById(R.id.lvApps);
        adapter = new AppAdapter(this, R.layout.app_item_row, apps);
        lvApps.setAdapter(adapter);
        lvApps.setOnItemClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    private void addGroup(String header, List<AppGetterSetters> group) {
        // Names are compared ignoring case, so "alarm" sorts before "Browser". `Collections.sort`
        // is stable, so equal names keep the order the query returned them in.
        Collections.sort(group, new Comparator<AppGetterSetters>() {
            @Override
            public int compare(AppGetterSetters a, AppGetterSetters b) {
                return a.getAppName().compareToIgnoreCase(b.getAppName());
            }
        });
        // A header has no ActivityInfo, so code that reads a package name must skip headers first,
        // as onItemClick does.
        apps.add(new AppGetterSetters(header, null, null, true));
        apps.addAll(group);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppGetterSetters app = apps.get(position);
        if (app.isHeader())
            return;
        app.setChecked(!app.isChecked());
        // The choice is written on every tap rather than on leaving, so it is kept however the
        // screen is closed.
        prefs.saveBoolean(app.getActivityInfo().packageName, app.isChecked());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Intent settingIntent = new Intent(AppActivity.this, SettingsActivity.class);
        settingIntent.putExtra(SettingsActivity.EXTRA_TYPE, SettingsActivity.IMMEDIATE);
        // The `IMMEDIATE` type makes settings hide its time row, and starting for a result lets
        // settings' OK come back here.
        startActivityForResult(settingIntent, REQ_SETTINGS);
    }

    /**
     * Start on the settings screen closes this list with RESULT_OK, and so the home screen too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SETTINGS && resultCode == RESULT_OK) {
            // Any other result, such as leaving settings with back, keeps the list open for more
            // changes.
            setResult(RESULT_OK);
            finish();
        }
    }
}
