package com.caltanix.sdk;

import android.app.Activity;

import com.caltanix.sdk.unity3d.CGNaverWrapper;
import com.caltanix.sdk.unity3d.CGSdkUtilsWrapper;
import com.caltanix.sdk.unity3d.core.CGSDKUnityCallBack;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.wellaza.CPUInfo;
import com.wellaza.Util.NotchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the Unity host: starts the SDK with the game's activity and a callback that prints what
 * it receives, then calls one entry of each class that Unity calls. Run it with
 * mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheUnityHost() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CGSDKUnityCallBack unity = new CGSDKUnityCallBack() {
            @Override
            public void onUnityCallBack(String message) {
                System.out.println("Unity received: " + message);
            }
        };
        CGSdkWrapper.init(game, unity);

        System.out.println("CGSdkUtilsWrapper.getDeviceName: " + CGSdkUtilsWrapper.getDeviceName());
        System.out.println("CGSdkUtilsWrapper.getTotalMemory: " + CGSdkUtilsWrapper.getTotalMemory());
        System.out.println("CGSdkUtilsWrapper.getScreenSize: " + CGSdkUtilsWrapper.getScreenSize());
        System.out.println("CGSdkUtilsWrapper.getDisplayWidth: " + CGSdkUtilsWrapper.getDisplayWidth());
        CGSdkUtilsWrapper.getAppNotificationAuthorizationStatus();

        CGNaverWrapper.setDelegate(unity);
        CGNaverWrapper.startNaverForumHome();

        System.out.println("CPUInfo.GetSocName: " + CPUInfo.GetSocName());
        System.out.println("NotchUtil.GetNotch: " + NotchUtil.GetNotch(game));
    }
}
