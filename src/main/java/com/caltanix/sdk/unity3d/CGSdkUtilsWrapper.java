/*
 * Exposes device, system, permission and logging utilities as static methods for Unity to call,
 * mostly as thin pass-throughs to DeviceUtils, SystemUtil, PermissionUtil or LogUtil. Most calls
 * supply ContextUtils.getCurrentActivity() as the Context, so they rely on an activity being
 * current at call time. Queries return their values directly, except
 * getAppNotificationAuthorizationStatus. That method answers by sending a JSON message through
 * CGSdkWrapper's internal Unity callback. getGAID adds a stored-value-first lookup of the
 * advertising ID, and traceLog maps Unity's integer log levels onto LogUtil types.
 */
package com.caltanix.sdk.unity3d;

import android.content.Context;
import android.content.res.Configuration;

import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.PermissionUtil;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CGSdkUtilsWrapper {

    private static final String LOG_TAG = "CGSdkUtilsWrapper";

    public static String getTotalMemory() {
        return DeviceUtils.getTotalMemory(ContextUtils.getCurrentActivity());
    }

    public static String getAvailableMemory() {
        return DeviceUtils.getAvailableMemory(ContextUtils.getCurrentActivity());
    }

    public static String getDeviceName() {
        return DeviceUtils.getDeviceName();
    }

    public static String getOsName() {
        return DeviceUtils.getOsName();
    }

    public static String getOsVersion() {
        return DeviceUtils.getOsVersion();
    }

    public static String getLanguage() {
        return DeviceUtils.getLanguage(Locale.getDefault());
    }

    public static String getCountry() {
        return DeviceUtils.getCountry(Locale.getDefault());
    }

    public static String getDeviceType() {
        return DeviceUtils.getDeviceType(ContextUtils.getCurrentActivity());
    }

    public static String getScreenSize() {
        return DeviceUtils.getScreenSize(Configuration.SCREENLAYOUT_SIZE_MASK);
    }

    public static String getScreenOrientation() {
        return DeviceUtils.getScreenOrientation(Configuration.SCREENLAYOUT_LONG_MASK);
    }

    /**
     * This method and the two display-size getters below call getResources on the current activity
     * directly. They throw NullPointerException whenever getCurrentActivity returns null.
     */
    public static String getScreenDensity() {
        return DeviceUtils.getScreenDensity(ContextUtils.getCurrentActivity().getResources().getDisplayMetrics());
    }

    public static String getDisplayWidth() {
        return DeviceUtils.getDisplayWidth(ContextUtils.getCurrentActivity().getResources().getDisplayMetrics());
    }

    public static String getDisplayHeight() {
        return DeviceUtils.getDisplayHeight(ContextUtils.getCurrentActivity().getResources().getDisplayMetrics());
    }

    public static String getGAID() {
        // A value already stored under CG_BI_GOOGLE_PLAY_AD_ID is returned as is. When the key is
        // absent the null default selects the live lookup below.
        String googlePlayAdId = LocalStorageUtils.retrieve(ContextUtils.getCurrentActivity(),"CG_BI_GOOGLE_PLAY_AD_ID", null);
        if (googlePlayAdId == null) {
            try {
                // AdvertisingIdClient is reached through reflection, so there is no compile-time
                // dependency on Google Play services. If the class is absent at runtime, the
                // failure arrives as an exception caught below.
                Object adInfo = ReflectionUtils.invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient",
                        "getAdvertisingIdInfo",
                        new Class<?>[]{Context.class},
                        ContextUtils.getCurrentActivity());

                // The ID fetched here is returned but not written to local storage. Every call
                // made without a stored value repeats the reflective lookup.
                String adId = (String) ReflectionUtils.invokeInstanceMethod(adInfo,
                        "getId", null);

                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG,"Google Play advertising ID: " + adId);
                return adId;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG,"Failed to retrieve Google Play advertising ID");
            }
        } else {
            return googlePlayAdId;
        }

        return null;
    }

    public static String getAndroidID() {
        return DeviceUtils.getAndroidId(ContextUtils.getCurrentActivity());
    }

    public static boolean checkSelfPermission(String permission) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG,"checkSelfPermission = " + permission);
        return PermissionUtil.checkPermission(ContextUtils.getCurrentActivity(), permission);
    }

    public static void requestPermissions(String permission) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG,"requestPermissions = " + permission);
        // Arrays.asList wraps the single permission in a fixed-size one-element list, the form
        // PermissionUtil.requestPermission takes.
        List<String> permissions = Arrays.asList(permission);
        PermissionUtil.requestPermission(ContextUtils.getCurrentActivity(), permissions);
    }

    public static void getAppNotificationAuthorizationStatus() {
        JsonObject obj = new JsonObject();
        // Enabled notifications map to 3 and disabled ones to 2; Unity receives these values in
        // the status field.
        int status = DeviceUtils.isNotificationEnabled(ContextUtils.getCurrentActivity()) ? 3 : 2;
        obj.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnGetNotificationAuthorizationStatus");
        obj.addProperty("status", status);
        // The result is pushed through internlUnityCallback rather than returned, so Unity must
        // handle OnGetNotificationAuthorizationStatus to see it. isNotificationStatus below
        // returns the same check synchronously as a boolean.
        CGSdkWrapper.UnitSendMessage(CGSdkWrapper.internlUnityCallback, obj.toString());
    }

    public static void hideBottomUIMenu() {
        SystemUtil.hideBottomUIMenu(ContextUtils.getCurrentActivity());
    }

    public static boolean shouldShowRequestPermissionRationale(String permission) {
        return PermissionUtil.shouldShowRequestPermissionRationale(ContextUtils.getCurrentActivity(),permission);
    }

    public static boolean isNotificationStatus(){
        return DeviceUtils.isNotificationEnabled(ContextUtils.getCurrentActivity());
    }

    public static void showNotificationSettings() {
        DeviceUtils.gotoNotificationSetting(ContextUtils.getCurrentActivity());
    }
    public static long GetFreeDiskSpaceBytes(boolean externalStorage){
        return DeviceUtils.getFreeDiskSpaceBytes(ContextUtils.getCurrentActivity(),externalStorage);
    }
    public static void OpenSystemSettingsHome(){
        DeviceUtils.openSystemSettingsHome(ContextUtils.getCurrentActivity());
    }
    public static void OpenSystemSettingsStorage(){
        DeviceUtils.openSystemSettingsStorage(ContextUtils.getCurrentActivity());
    }
    public static void OpenSystemSettingsApp(){
        DeviceUtils.openSystemSettingsApp(ContextUtils.getCurrentActivity());
    }
    public static boolean isAppInstalled(String bundleID){
        return SystemUtil.isAppInstall(bundleID);
    }
    public static boolean GetBatteryStateCharging(){ return SystemUtil.isCharging(); }

    public static double GetBrightness(){
        return SystemUtil.getScreenBrightness();
    }
    public static void SetBrightness(double value){
        // Narrowing the double to float can lose precision, and the value is passed on without any
        // range check here.
        SystemUtil.setScreenBritness((float) value);
    }
    public static double GetBatteryLevel(){
        return SystemUtil.getBatteryStatus();
    }

    public static int GetNetworkType(){
        return SystemUtil.getNetworkState(ContextUtils.getCurrentActivity());
    }
    public static int GetPLayAudioType(){
        return DeviceUtils.getPLayAudioType(ContextUtils.getCurrentActivity());
    }
    public static void gotoGooglePlayStore(){
        // Records the call in a CGNormalReportLog built at error level before opening the store
        // through SystemUtil.
        LogUtil.terminal(new CGNormalReportLog.Builder().logLevel(CGLog.LogLevel.e).eTag(LOG_TAG).logs("Unity CGSdkUtilsWrapper gotoGooglePlayStore call").build());
        SystemUtil.gotoGooglePlay();
    }
    public static void traceLog(int type, String tag, String message){
        // Starts at debug, so any code not matched below still logs at debug.
        LogUtil.LogType typeLog = LogUtil.LogType.d;
        // Unity codes map as 0 to error, 1 to warning and 2 to debug; any other value, for example
        // 7 or -1, also falls through to debug.
        switch (type){
            case 0:
                typeLog = LogUtil.LogType.e;
                break;
            case 1:
                typeLog = LogUtil.LogType.w;
                break;
            case 2:
                typeLog = LogUtil.LogType.d;
                break;
            default:
                typeLog = LogUtil.LogType.d;
                break;
        }
        // The tag comes from the caller rather than LOG_TAG, so Unity messages appear under their
        // own tags.
        LogUtil.terminal(typeLog, null, tag, message);
    }

    public static void exitGame(){
        SystemUtil.exitGame();
    }
}
