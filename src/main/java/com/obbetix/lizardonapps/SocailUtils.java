package com.obbetix.lizardonapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens other apps and their store pages. The https addresses open in a browser where no store app
 * is installed.
 */
public class SocailUtils {
    private static final String STORE = "https://play.google.com/store/apps/";

    /**
     * Starts the app when it is installed, else opens its store page.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "details?id=" + packageName));
        context.startActivity(intent);
    }

    public static void moreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "developer?id=Obbetix")));
    }
}
