// Stand-in for Google's ads SDK, which is not served here: the members this app calls, no ad server.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
