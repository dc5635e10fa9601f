/*
 * Lets the user pick notification, vibrate and shake options, then either schedules FloatService
 * through AlarmManager or stops it if it is already running. onCreate reads the launch mode from
 * EXTRA_TYPE, wires row clicks that toggle the matching switches, and labels the button from the
 * live service state. Pressing the button first checks overlay permission (API 23+) and usage
 * access (API 21+). Each missing one sends the user to system settings and aborts the press.
 * onActivityResult presses the button again once overlay access is granted, so the start flow
 * resumes without another tap.
 */
package com.obbetix.lizardonapps;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Intent extra naming the launch mode; its value is IMMEDIATE or ON_TIME, and onCreate falls
     * back to ON_TIME when it is absent.
     */
    public static final String EXTRA_TYPE ="type";
    public static final int IMMEDIATE = 1;
    public static final int ON_TIME = 2;
    /**
     * Request code for the overlay-permission settings screen; onActivityResult only acts when
     * this code comes back.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Keys under which the three switch states are passed to FloatService in the scheduled intent.
     */
    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String EXTRA_VIBRATE = "vibrate";
    public static final String EXTRA_SHAKE = "shake";

    /**
     * Launch mode read once in onCreate; ON_TIME enables the delay spinner, while IMMEDIATE hides
     * it and leaves the delay at zero.
     */
    int type;

    SwitchCompat scVibrate,scNotification,scShake;
    Button btnStart;
    /**
     * Shared by the three option rows and the start button, and dispatches on view id; tapping
     * anywhere on a row flips its switch, so the whole row acts as the toggle.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onClick(View v) {


            switch (v.getId()){
                case R.id.rlNotification:
                    scNotification.setChecked(!scNotification.isChecked());

                    break;

                case R.id.rlShake:
                    scShake.setChecked(!scShake.isChecked());

                    break;

                case R.id.rlVibrate:

                    scVibrate.setChecked(!scVibrate.isChecked());

                    break;

                case R.id.btnStart:


                    // Permission checks run before any scheduling and return early, so nothing is
                    // started until both are granted; the overlay result path later retries this
                    // same click.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(!canDrawOverlay()){
                            requestOverlayPermissions();
                            return;
                        }
                    }

                    if(needsUsageStatsPermission()){
                        showUsageAccessDialog();
                        return;
                    }

                    int delay=0;

                    // The button also stops the service: when the service is found running it is
                    // stopped instead of scheduled, and the activity still finishes below.
                    if(isFloatServiceRunning(FloatService.class)){
                        stopService(new Intent(SettingsActivity.this,FloatService.class));
                        btnStart.setText("Start");
                    }
                    else {
                        // The spinner position indexes the integer array directly, so the array
                        // and the spinner entries must keep the same order and length. Values are
                        // treated as seconds: a selected entry of 10 gives 10 * 1000 = 10000 ms
                        // after now.
                        if (type == ON_TIME) {
                            Resources res = getResources();
                            int[] timeDelays = res.getIntArray(R.array.time_delay_value);
                            AppCompatSpinner timeDelaySpinner = findViewById(R.id.AcS);
                            int pos = timeDelaySpinner.getSelectedItemPosition();
                            delay = timeDelays[pos];
                        }

                        Intent floatIntent = new Intent(SettingsActivity.this, FloatService.class);
                        floatIntent.putExtra(EXTRA_NOTIFICATION, scNotification.isChecked());
                        floatIntent.putExtra(EXTRA_VIBRATE, scVibrate.isChecked());
                        floatIntent.putExtra(EXTRA_SHAKE, scShake.isChecked());

                        // The fixed request code plus FLAG_UPDATE_CURRENT makes each press reuse
                        // the same pending intent and replace its extras, so a later schedule
                        // carries the newest switch values.
                        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 234324243, floatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        // Picks the most precise alarm call the API level offers:
                        // setExactAndAllowWhileIdle from API 23 so idle mode does not hold it
                        // back, setExact on 19 to 22, and plain set, which may be batched, below
                        // 19.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delay * 1000), pendingIntent);
                            } else {
                                manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delay * 1000), pendingIntent);
                            }
                        } else {
                            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delay * 1000), pendingIntent);
                        }
                    }
                    IntertialAddManager addManager= new IntertialAddManager(SettingsActivity.this);
                    addManager.loadInterstitialAd();

                    // Reports success to any caller that started this screen for a result, then
                    // closes; this runs after both the start and the stop branch.
                    setResult( RESULT_OK, new Intent() );


                    finish();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // A missing extra yields ON_TIME, so a bare launch shows the delay selector.
        type = getIntent().getIntExtra(EXTRA_TYPE,ON_TIME);
        scVibrate = findViewById(R.id.scVibrate);
        scNotification  = findViewById(R.id.scNotification);
        scShake  = findViewById(R.id.scShake);

        findViewById(R.id.rlNotification).setOnClickListener(onClickListener);
        findViewById(R.id.rlVibrate).setOnClickListener(onClickListener);
        findViewById(R.id.rlShake).setOnClickListener(onClickListener);

        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(onClickListener);

        // Immediate mode hides both the delay label row and the spinner; the click handler never
        // reads the spinner in this mode, so the delay stays zero.
        if(type == IMMEDIATE){
            findViewById(R.id.rlTime).setVisibility(View.GONE);
            findViewById(R.id.spTime).setVisibility(View.GONE);
        }

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Button text shows whether the service is running now, matching the stop-or-schedule
        // choice made on click.
        boolean running = isFloatServiceRunning(FloatService.class);
        btnStart.setText(running?"Stop":"Start");

        IntertialAddManager addManager= new IntertialAddManager(SettingsActivity.this);
        addManager.loadInterstitialAd();


    }
    /**
     * Explains where to enable usage access. OK opens the system usage-access screen through
     * requestUsageStatsPermission; Cancel only closes the dialog, and the start press stays
     * aborted.
     */
    private void showUsageAccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please Enable Usage Access First.\n\nHow?\n"+getString(R.string.app_name)+"->Allow usage access");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestUsageStatsPermission();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setStatusLabel(TextView textView, boolean status) {
        textView.setText(status ? "Enabled" : "Disabled");
    }
    /**
     * Scans the services reported by ActivityManager and matches on the fully qualified class
     * name; returns false when none match or the list is empty.
     */
    private boolean isFloatServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Usage access exists only from Lollipop on, so older devices never block on it.
     */
    private boolean needsUsageStatsPermission() {
        return postLollipop() && !hasUsageStatsPermission(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestUsageStatsPermission() {
        // Checks again so the settings screen opens only when access is still missing.
        if (!hasUsageStatsPermission(this)) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
        }
    }

    private boolean postLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT or MODE_IGNORED both give false.
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Opens the overlay settings screen for a result only when access is missing; the result
     * reaches onActivityResult under REQUEST_CODE.
     */
    public void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (!canDrawOverlay()) {
            /** if not construct intent to request permission */
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            /** request permission via start activity for result */
            startActivityForResult(intent, REQUEST_CODE);
        }
    }
    private void requestOverlayPermissions(){
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE);
    }
    /**
     * Below API 23 drawing overlays needs no runtime grant, so the method returns true there.
     */
    private boolean canDrawOverlay(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(this);


        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the overlay settings screen with access now granted replays the start
        // button press; if access is still denied nothing happens and the user must tap again.
        if (requestCode == REQUEST_CODE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (Settings.canDrawOverlays(this)) {
                    btnStart.performClick();
                }
            }
        }
    }
}
