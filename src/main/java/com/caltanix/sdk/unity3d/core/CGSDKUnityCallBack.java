package com.caltanix.sdk.unity3d.core;

/**
 * Implemented by the Unity host (an AndroidJavaProxy) and handed in; each message is a JSON
 * string whose "callback_function_name" names the Unity handler.
 */
public interface CGSDKUnityCallBack {
    void onUnityCallBack(String message);
}
