package com.obbetix.lizardonapps;

import android.content.pm.ActivityInfo;

/**
 * One row of the app list: a header that shows only its name, or an app that can be checked.
 */
public class AppGetterSetters {
    private final String appName;
    private final String appType;
    private final ActivityInfo activityInfo;
    private final boolean header;
    private boolean checked;

    public AppGetterSetters(String appName, String appType, ActivityInfo activityInfo, boolean header) {
        this.appName = appName;
        this.appType = appType;
        this.activityInfo = activityInfo;
        this.header = header;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
