package com.miladex.model;

/**
 * A settings screen of rom.json: the package, and the activity in it (empty: the package's launcher).
 */
public class IntentDir {
    private String packageName;
    private String activityDir;

    public String getPackageName() {
        return packageName;
    }

    public String getActivityDir() {
        return activityDir;
    }
}
