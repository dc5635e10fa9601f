/*
 * Home screen that routes each tappable image or card to a destination. The play button opens
 * AppActivity for a result, the timed-play button opens SettingsActivity in ON_TIME mode, and the
 * remaining cards hand a package name to SocailUtils. It also loads a banner ad and calls
 * IntertialAddManager on creation. When AppActivity returns RESULT_OK this screen finishes, so
 * going back does not return here.
 */
package com.obbetix.lizardonapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that ties AppActivity's result to the finish check in onActivityResult.
     */
    public static final int REQ_APP_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        TextView tvNinja = findViewById(R.id.tvNinja);
        TextView tvIndianArmy = findViewById(R.id.tvIndianArmy);
        TextView tvWriteName = findViewById(R.id.tvWriteName);
        TextView tvTalkingImran = findViewById(R.id.tvTalkingImran);
        TextView tvNinja1 = findViewById(R.id.tvNinja1);
        TextView tvIndianArmy1 = findViewById(R.id.tvIndianArmy1);

        findViewById(R.id.ivPlay).setOnClickListener(this);
        findViewById(R.id.ivPlayOnTime).setOnClickListener(this);
        findViewById(R.id.ivMore).setOnClickListener(this);
        findViewById(R.id.cvNinja).setOnClickListener(this);
        findViewById(R.id.cvIndianArmy).setOnClickListener(this);
        findViewById(R.id.cvWriteName).setOnClickListener(this);
        findViewById(R.id.cvTalkingImran).setOnClickListener(this);
        findViewById(R.id.cvIndianArmy1).setOnClickListener(this);
        findViewById(R.id.cvNinja1).setOnClickListener(this);

        // Selected state lets these labels scroll when their layout uses marquee ellipsizing,
        // because a marquee only runs on a selected view.
        tvNinja.setSelected(true);
        tvIndianArmy.setSelected(true);
        tvWriteName.setSelected(true);
        tvTalkingImran.setSelected(true);
        tvNinja1.setSelected(true);
        tvIndianArmy1.setSelected(true);


        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        IntertialAddManager addManager= new IntertialAddManager(StartActivity.this);
        addManager.loadInterstitialAd();
    }

    @Override
    public void onClick(View v) {

        // Paired card ids fall through to one case, so two cards open the same target.
        switch (v.getId()){
            case R.id.ivPlay:
                // Started for a result so that a RESULT_OK reply can close this screen.
                startActivityForResult(new Intent(StartActivity.this,AppActivity.class),REQ_APP_ACTIVITY);
                break;

            case R.id.ivPlayOnTime:
                // Timed mode makes SettingsActivity show its delay spinner; this screen never
                // sends IMMEDIATE.
                startActivity(createSettingIntent(SettingsActivity.ON_TIME));
                break;

            case R.id.ivMore:

                SocailUtils.moreApps(StartActivity.this);
                IntertialAddManager addManager= new IntertialAddManager(StartActivity.this);
                addManager.loadInterstitialAd();
                break;

            case R.id.cvIndianArmy:
            case R.id.cvIndianArmy1:

                SocailUtils.openApp(StartActivity.this,"com.obbetix.indian.army.suits");
                break;

            case R.id.cvNinja:
            case R.id.cvNinja1:
                SocailUtils.openApp(StartActivity.this,"costumeninjaconstructiontoys.selfie.photo.apps");

                break;

            case R.id.cvTalkingImran:
                SocailUtils.openApp(StartActivity.this,"com.obbetix.talking.imran");

                break;

            case R.id.cvWriteName:
                SocailUtils.openApp(StartActivity.this,"com.obbetix.writeyourname");

                break;
        }
    }
    /**
     * Packs the launch mode under SettingsActivity.EXTRA_TYPE, the key SettingsActivity reads in
     * onCreate.
     */
    private Intent createSettingIntent(int type){
        Intent settingIntent = new Intent(StartActivity.this,SettingsActivity.class);
        settingIntent.putExtra(SettingsActivity.EXTRA_TYPE,type);
        return settingIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves this screen open.
        if(requestCode == REQ_APP_ACTIVITY && resultCode == RESULT_OK)
            finish();
    }
}
