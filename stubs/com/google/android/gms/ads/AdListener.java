// Stand-in for Google's ads SDK, which is not served here: the callbacks this app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
