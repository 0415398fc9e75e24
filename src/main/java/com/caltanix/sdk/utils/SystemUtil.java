/*
 * Reads battery, brightness, network and carrier state, and acts on the game's activity: immersive
 * mode, brightness, the Play Store and exit. Methods without a context parameter use ContextUtils,
 * so CGSdkWrapper.init must run first.
 */
package com.caltanix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * System state and actions on the game's activity.
 */
public class SystemUtil {
    /**
     * Return codes of getNetworkState.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    @SuppressWarnings("deprecation")
    public static void hideBottomUIMenu(final Activity activity) {
        // Window view flags must change on the UI thread, so the change is posted there from
        // whatever thread calls.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Immersive sticky: the navigation and status bars stay hidden and reappear only
                // briefly on an edge swipe.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
    }

    public static boolean isAppInstall(String packageName) {
        try {
            // Throws NameNotFoundException when the package cannot be found, which is caught below
            // and returned as false.
            ContextUtils.getActiveContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isCharging() {
        return getBatteryManager().isCharging();
    }

    /**
     * The battery level, from 0 to 1.
     */
    public static float getBatteryStatus() {
        // Capacity is a percentage; for example, 87 becomes 0.87.
        return getBatteryManager().getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) / 100f;
    }

    private static BatteryManager getBatteryManager() {
        return (BatteryManager) ContextUtils.getActiveContext().getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * The game window's brightness from 0 to 1; while the window follows the system, the system's.
     */
    public static float getScreenBrightness() {
        Activity activity = ContextUtils.getCurrentActivity();
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value (BRIGHTNESS_OVERRIDE_NONE, -1) means the window follows the system
        // setting.
        if (brightness >= 0) {
            return brightness;
        }
        // The system setting runs from 0 to 255, so 128 gives about 0.502. When the setting cannot
        // be read, 255 is assumed and 1 is returned.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    public static void setScreenBritness(final float brightness) {
        final Activity activity = ContextUtils.getCurrentActivity();
        // Posted to the UI thread because window attributes must change there. A value from 0 to 1
        // overrides the system brightness; a negative value hands control back to the system.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.screenBrightness = brightness;
                window.setAttributes(params);
            }
        });
    }

    /**
     * NETWORK_NONE, NETWORK_MOBILE, or NETWORK_WIFI for any other connected network.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected network type other than mobile, such as Ethernet, reports as
        // NETWORK_WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_WIFI;
    }

    public static void gotoGooglePlay() {
        Activity activity = ContextUtils.getCurrentActivity();
        // The market scheme opens the store listing of this game's own package.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void exitGame() {
        // finish only schedules the close; killProcess then ends the process at once, so later
        // lifecycle callbacks may not run.
        ContextUtils.getCurrentActivity().finish();
        Process.killProcess(Process.myPid());
    }

    public static String getCarryName() {
        // The registered network operator's name as the telephony service reports it.
        return ((TelephonyManager) ContextUtils.getActiveContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }
}
