/*
 * Exercises the static device utilities of CGSdkUtilsWrapper against Robolectric shadows. Each
 * test sets shadow state for memory, storage, locale, screen, network, audio, battery,
 * permissions, notifications or packages, then compares the wrapper's answer. CGSdkWrapper.init
 * registers the activity and passes unity::add as the callback, so JSON results pushed by the
 * wrapper land in the unity list. Intents the wrapper starts are read back with
 * getNextStartedActivity, and log output is read with ShadowLog.
 */
package com.caltanix.sdk.unity3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.caltanix.sdk.unity3d.core.CGSdkWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CGSdkUtilsWrapperTest {
    /**
     * Rebuilt and registered again partway through a test when the screen qualifiers change.
     */
    private Activity activity;
    private final List<String> unity = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CGSdkWrapper.init(activity, unity::add);
    }

    @Test
    public void deviceAndScreenFactsComeFromTheDevice() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Memory figures come back as plain decimal strings of these byte counts.
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_500_000_000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "f00d");
        // registerStats takes total, free and available block counts, and the expected results use
        // the available counts. Internal storage therefore gives 10 blocks and external storage
        // gives 40, each multiplied by the shadow block size.
        ShadowStatFs.registerStats(activity.getFilesDir(), 100, 20, 10);
        ShadowStatFs.registerStats(activity.getExternalFilesDir(null), 100, 50, 40);
        // The locale qualifier ko-rKR yields language "ko" and country "KR"; the other screen
        // qualifiers stay at defaults that give phone, normal and notlong.
        RuntimeEnvironment.setQualifiers("ko-rKR");

        assertEquals("4000000000", CGSdkUtilsWrapper.getTotalMemory());
        assertEquals("1500000000", CGSdkUtilsWrapper.getAvailableMemory());
        assertEquals("Android", CGSdkUtilsWrapper.getOsName());
        assertEquals("ko", CGSdkUtilsWrapper.getLanguage());
        assertEquals("KR", CGSdkUtilsWrapper.getCountry());
        assertEquals("f00d", CGSdkUtilsWrapper.getAndroidID());
        // false selects the app files directory and true the external files directory, as the two
        // registered sizes show.
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, CGSdkUtilsWrapper.GetFreeDiskSpaceBytes(false));
        assertEquals(40L * ShadowStatFs.BLOCK_SIZE, CGSdkUtilsWrapper.GetFreeDiskSpaceBytes(true));
        assertEquals("phone", CGSdkUtilsWrapper.getDeviceType());
        assertEquals("normal", CGSdkUtilsWrapper.getScreenSize());
        assertEquals("notlong", CGSdkUtilsWrapper.getScreenOrientation());

        // A new activity is built and registered after the qualifier change, so the wrapper reads
        // screen values from one created under xlarge-long-xhdpi.
        RuntimeEnvironment.setQualifiers("xlarge-long-xhdpi");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CGSdkWrapper.init(activity, unity::add);
        assertEquals("tablet", CGSdkUtilsWrapper.getDeviceType());
        assertEquals("xlarge", CGSdkUtilsWrapper.getScreenSize());
        assertEquals("long", CGSdkUtilsWrapper.getScreenOrientation());
        // xhdpi corresponds to 320 dots per inch, returned as a string; width and height are
        // compared with the activity's own display metrics rather than fixed numbers.
        assertEquals("320", CGSdkUtilsWrapper.getScreenDensity());
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels), CGSdkUtilsWrapper.getDisplayWidth());
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().heightPixels), CGSdkUtilsWrapper.getDisplayHeight());
    }

    @Test
    public void networkAudioAndBatteryFollowTheDevice() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network maps to 0, Wi-Fi to 1 and mobile data to 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, CGSdkUtilsWrapper.GetNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, CGSdkUtilsWrapper.GetNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, CGSdkUtilsWrapper.GetNetworkType());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With no audio route set the type is 0, and Bluetooth A2DP alone gives 2. Once a wired
        // headset is also on the result is 1, so wired output wins over Bluetooth.
        assertEquals(0, CGSdkUtilsWrapper.GetPLayAudioType());
        audio.setBluetoothA2dpOn(true);
        assertEquals(2, CGSdkUtilsWrapper.GetPLayAudioType());
        audio.setWiredHeadsetOn(true);
        assertEquals(1, CGSdkUtilsWrapper.GetPLayAudioType());

        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIsCharging(true);
        // Capacity is a percentage, so 42 is reported as the fraction 0.42.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        assertTrue(CGSdkUtilsWrapper.GetBatteryStateCharging());
        assertEquals(0.42, CGSdkUtilsWrapper.GetBatteryLevel(), 1e-6);
    }

    @Test
    public void brightnessSetThenReadAgrees() {
        // Brightness is a fraction; reading it back right after setting it returns the same 0.25
        // within the tolerance.
        CGSdkUtilsWrapper.SetBrightness(0.25);
        assertEquals(0.25, CGSdkUtilsWrapper.GetBrightness(), 1e-6);
    }

    @Test
    public void advertisingIdIsTheStoredOneElseTheServices() {
        // With nothing stored, the ID comes from the advertising-ID service, and repeated calls
        // return the same value.
        String fromService = CGSdkUtilsWrapper.getGAID();
        assertNotNull(fromService);
        assertEquals(fromService, CGSdkUtilsWrapper.getGAID());

        // Once the SDK's shared-preferences file holds an ID under this key, that stored value is
        // returned instead of the service's.
        activity.getSharedPreferences("cg_sdk_storage", Context.MODE_PRIVATE).edit().putString("CG_BI_GOOGLE_PLAY_AD_ID", "stored-id").commit();
        assertEquals("stored-id", CGSdkUtilsWrapper.getGAID());
    }

    @Test
    public void permissionsFollowWhatWasGranted() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Answers follow the granted state: CAMERA was granted and RECORD_AUDIO was not.
        assertTrue(CGSdkUtilsWrapper.checkSelfPermission(Manifest.permission.CAMERA));
        assertFalse(CGSdkUtilsWrapper.checkSelfPermission(Manifest.permission.RECORD_AUDIO));

        CGSdkUtilsWrapper.requestPermissions(Manifest.permission.RECORD_AUDIO);
        // The request goes through the activity as a one-element array holding just the requested
        // permission.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The rationale flag stays false until the package manager shadow is told to show it.
        assertFalse(CGSdkUtilsWrapper.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        assertTrue(CGSdkUtilsWrapper.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void notificationStatusReachesUnityAndItsSettingsOpen() {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first call runs with notifications enabled by default and pushes status 3; after
        // notifications are disabled, the second call pushes status 2, and unity receives them in
        // that order.
        CGSdkUtilsWrapper.getAppNotificationAuthorizationStatus();
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(CGSdkUtilsWrapper.isNotificationStatus());
        CGSdkUtilsWrapper.getAppNotificationAuthorizationStatus();
        assertEquals("{\"callback_function_name\":\"OnGetNotificationAuthorizationStatus\",\"status\":3}", unity.get(0));
        assertEquals("{\"callback_function_name\":\"OnGetNotificationAuthorizationStatus\",\"status\":2}", unity.get(1));

        // The settings intent carries the app's own package name as EXTRA_APP_PACKAGE.
        CGSdkUtilsWrapper.showNotificationSettings();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.caltanix.sdk", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void settingsAndStoreOpenAndInstalledAppsAreFound() {
        // Each opener starts one intent, and getNextStartedActivity consumes them in order, so
        // each assertion must directly follow its call.
        CGSdkUtilsWrapper.OpenSystemSettingsHome();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        CGSdkUtilsWrapper.OpenSystemSettingsStorage();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        CGSdkUtilsWrapper.OpenSystemSettingsApp();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
        // App details are addressed by a package: URI and the store page by a market details URI,
        // both built from the app's package name.
        assertEquals("package:com.caltanix.sdk", app.getDataString());
        CGSdkUtilsWrapper.gotoGooglePlayStore();
        assertEquals("market://details?id=com.caltanix.sdk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("CGSdkUtilsWrapper").get(0).type);

        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        // isAppInstalled answers from the package manager, so only packages registered through the
        // shadow count as installed.
        shadowOf(activity.getPackageManager()).installPackage(other);
        assertTrue(CGSdkUtilsWrapper.isAppInstalled("com.other.game"));
        assertFalse(CGSdkUtilsWrapper.isAppInstalled("com.missing.game"));
    }

    @Test
    public void bottomMenuHidesAndTheGameExits() throws InterruptedException {
        List<Throwable> thrown = new ArrayList<>();
        // hideBottomUIMenu is called from a thread other than the main one. Its uncaught
        // exceptions are collected because an exception on that thread would not fail the test by
        // itself.
        Thread unityMain = new Thread(CGSdkUtilsWrapper::hideBottomUIMenu, "UnityMain");
        unityMain.setUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        unityMain.start();
        unityMain.join();
        // Idling the main looper runs any UI work the call posted there, so the navigation-hiding
        // flag is in place before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Throwable>(), thrown);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        // Exiting both finishes the activity and kills the current process, which the process
        // shadow records instead of ending the test run.
        CGSdkUtilsWrapper.exitGame();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void traceLogPrintsAtTheMappedLevel() {
        // Level 0 maps to error and 1 to warning, while 7 lands on debug; the message is logged
        // unchanged under the caller's tag.
        CGSdkUtilsWrapper.traceLog(0, "Game", "boom");
        CGSdkUtilsWrapper.traceLog(1, "Game", "hmm");
        CGSdkUtilsWrapper.traceLog(7, "Game", "fine");
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Game");
        assertEquals(Log.ERROR, lines.get(0).type);
        assertEquals(Log.WARN, lines.get(1).type);
        assertEquals(Log.DEBUG, lines.get(2).type);
        assertEquals("fine", lines.get(2).msg);
    }
}
