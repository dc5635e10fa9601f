/*
 * The listener set in the constructor calls show() from the load callback. A caller therefore
 * needs only the constructor and then loadInterstitialAd, and the ad appears when loading
 * finishes, not when the call returns.
 */
package com.obbetix.lizardonapps;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one interstitial ad and shows it as soon as it has loaded.
 */
public class IntertialAddManager {
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    private final InterstitialAd interstitialAd;

    public IntertialAddManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
    }

    /**
     * Each call sends a fresh empty request.
     */
    public void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
