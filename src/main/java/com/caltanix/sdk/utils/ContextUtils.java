package com.caltanix.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.caltanix.sdk.internal.UserInfo;

/**
 * The activity that the host gave at the start, and the signed-in user.
 */
public class ContextUtils {
    private static Activity currentActivity;
    private static Context applicationContext;
    // Set by the account module when a user signs in; that module is not part of this build.
    private static UserInfo currentUser;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        applicationContext = activity.getApplicationContext();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Context getActiveContext() {
        return currentActivity != null ? currentActivity : applicationContext;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }
}
