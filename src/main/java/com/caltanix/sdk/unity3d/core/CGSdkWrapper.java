package com.caltanix.sdk.unity3d.core;

import android.app.Activity;

import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtil;

/**
 * The SDK's start and its channel to Unity.
 */
public class CGSdkWrapper {
    private static final String LOG_TAG = CGSdkWrapper.class.getSimpleName();

    public static final String CALLBACK_FUNCTION_NAME = "callback_function_name";

    public static CGSDKUnityCallBack internlUnityCallback;

    /**
     * Called once by the Unity host with its activity and its internal callback, before any other
     * SDK call.
     */
    public static void init(Activity activity, CGSDKUnityCallBack internalCallback) {
        ContextUtils.setCurrentActivity(activity);
        internlUnityCallback = internalCallback;
    }

    public static void UnitSendMessage(CGSDKUnityCallBack callBack, String json) {
        if (callBack == null) {
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "no Unity callback for " + json);
            return;
        }
        callBack.onUnityCallBack(json);
    }
}
