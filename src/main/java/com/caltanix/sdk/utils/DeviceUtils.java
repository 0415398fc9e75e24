/*
 * Reads device and display facts as strings or codes for the SDK and opens system settings
 * screens. The methods that take a context query that context. The screen-layout methods use the
 * context held by ContextUtils. The display methods read the DisplayMetrics passed in.
 */
package com.caltanix.sdk.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts and the system screens that the SDK opens.
 */
public class DeviceUtils {
    /**
     * Return codes of getPLayAudioType.
     */
    public static final int AUDIO_SPEAKER = 0;
    public static final int AUDIO_WIRED_HEADSET = 1;
    public static final int AUDIO_BLUETOOTH = 2;

    /**
     * Total RAM in bytes as a decimal string, for example "3894755328".
     */
    public static String getTotalMemory(Context context) {
        return String.valueOf(getMemoryInfo(context).totalMem);
    }

    /**
     * Memory still available to apps, in bytes, as a decimal string.
     */
    public static String getAvailableMemory(Context context) {
        return String.valueOf(getMemoryInfo(context).availMem);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // A fresh MemoryInfo is filled on each call, so every reading is current and none is
        // cached.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage(Locale locale) {
        return locale.getLanguage();
    }

    public static String getCountry(Locale locale) {
        return locale.getCountry();
    }

    /**
     * "tablet" from the large screen size up, else "phone".
     */
    public static String getDeviceType(Context context) {
        // Keeps only the size bits of screenLayout. SMALL is 1, NORMAL 2, LARGE 3 and XLARGE 4, so
        // LARGE and XLARGE screens both count as tablets, and an undefined size (0) counts as a
        // phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    /**
     * The screen size class of the current configuration, under the given screenLayout mask
     * (Configuration.SCREENLAYOUT_SIZE_MASK).
     */
    public static String getScreenSize(int mask) {
        // The caller's mask picks the bits compared. Passing SCREENLAYOUT_SIZE_MASK gives the four
        // named sizes, while bits matching none of them, such as an undefined size of 0, give
        // "undefined".
        switch (getScreenLayout() & mask) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }

    /**
     * Whether the current screen is long (wider aspect) or not, under the given screenLayout mask
     * (Configuration.SCREENLAYOUT_LONG_MASK).
     */
    public static String getScreenOrientation(int mask) {
        // With SCREENLAYOUT_LONG_MASK the result is long or notlong; a layout whose long bits are
        // unset reads as undefined.
        switch (getScreenLayout() & mask) {
            case Configuration.SCREENLAYOUT_LONG_YES:
                return "long";
            case Configuration.SCREENLAYOUT_LONG_NO:
                return "notlong";
            default:
                return "undefined";
        }
    }

    private static int getScreenLayout() {
        // Uses the activity when ContextUtils has one, else the application context, so both
        // screen methods need CGSdkWrapper.init to have run.
        return ContextUtils.getActiveContext().getResources().getConfiguration().screenLayout;
    }

    public static String getScreenDensity(DisplayMetrics metrics) {
        return String.valueOf(metrics.densityDpi);
    }

    public static String getDisplayWidth(DisplayMetrics metrics) {
        return String.valueOf(metrics.widthPixels);
    }

    public static String getDisplayHeight(DisplayMetrics metrics) {
        return String.valueOf(metrics.heightPixels);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNotificationEnabled(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    public static void gotoNotificationSetting(Context context) {
        // Opens this app's page in the system notification settings, named by its package.
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
    }

    public static long getFreeDiskSpaceBytes(Context context, boolean external) {
        // external picks the app-specific external files directory, otherwise the internal files
        // directory; the result is the free bytes of the volume holding that directory.
        File dir = external ? context.getExternalFilesDir(null) : context.getFilesDir();
        return new StatFs(dir.getPath()).getAvailableBytes();
    }

    public static void openSystemSettingsHome(Context context) {
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    public static void openSystemSettingsStorage(Context context) {
        context.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
    }

    public static void openSystemSettingsApp(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    /**
     * Where sound plays: AUDIO_WIRED_HEADSET, AUDIO_BLUETOOTH, else AUDIO_SPEAKER.
     */
    @SuppressWarnings("deprecation")
    public static int getPLayAudioType(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Checked first, so a wired headset wins when Bluetooth audio is also on.
        if (audioManager.isWiredHeadsetOn()) {
            return AUDIO_WIRED_HEADSET;
        }
        // Either A2DP media audio or SCO call audio counts as Bluetooth.
        if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
            return AUDIO_BLUETOOTH;
        }
        return AUDIO_SPEAKER;
    }

    public static String getGameVersionCode(Context context) {
        try {
            // getLongVersionCode joins versionCodeMajor and versionCode into one long, returned
            // here as a decimal string.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package manager cannot find this package.
            return "";
        }
    }

    public static String getCurrentTimeZone() {
        // A time zone ID such as Europe/Paris, taken from the JVM's default zone.
        return TimeZone.getDefault().getID();
    }
}
