/*
 * Bridges forum events from the Naver helper to Unity, and passes Unity's forum requests on to
 * that helper. Unity first calls setDelegate. It stores Unity's callback in a static field and
 * registers one shared listener with the CGNaverHelper singleton. The listener turns each forum
 * event into a JSON message that names the Unity handler under the CALLBACK_FUNCTION_NAME key and
 * adds any event arguments. It then sends the string through CGSdkWrapper.UnitSendMessage with the
 * stored callback. The remaining static methods only relay calls to the helper singleton.
 */
package com.caltanix.sdk.unity3d;

import com.caltanix.sdk.social.naver.CGNaverHelper;
import com.caltanix.sdk.unity3d.core.CGSDKUnityCallBack;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.caltanix.sdk.utils.LogUtil;
import com.google.gson.JsonObject;

public class CGNaverWrapper {
    private static String LOG_TAG = CGNaverWrapper.class.getSimpleName();
    /**
     * Every listener method reads this at the moment an event fires, not when the listener is
     * registered. A later setDelegate call therefore redirects all later events, and a null value
     * makes events be logged as errors and dropped.
     */
    private static CGSDKUnityCallBack callBack;

    public static void setDelegate(CGSDKUnityCallBack unityCallBack) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG,
                String.format("unity setDelegate unityCallBack:%s", (unityCallBack != null) ? "non-null" : "null"));
        callBack = unityCallBack;

        // The listener is registered even when unityCallBack is null. It is a static field set
        // during class initialisation, so it is already non-null here although it is declared
        // below this method.
        CGNaverHelper.getInstance().setForumDelegate(delegate);
    }

    /**
     * One instance serves every registration. Each method checks callBack, builds a JSON object
     * holding the handler name plus the event arguments as properties, logs it at debug level, and
     * then sends its string form.
     */
    private static CGNaverHelper.Delegate delegate = new CGNaverHelper.Delegate() {
        @Override
        public void onForumSDKShow() {
            if (callBack != null) {
                JsonObject resultJsonObject = new JsonObject();
                resultJsonObject.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnNaverForumShow");

                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("OnNaverForumShow success :%s", resultJsonObject.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, resultJsonObject.toString());
            } else {
                // With no stored callback the event is only logged at error level. Nothing is
                // queued, so Unity never receives it later.
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "OnNaverForumShow success ,but callback is null");
            }
        }

        @Override
        public void onForumSDKDismiss() {
            if (callBack != null) {
                JsonObject resultJsonObject = new JsonObject();
                resultJsonObject.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnNaverForumDismiss");

                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("OnNaverForumDismiss success :%s", resultJsonObject.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, resultJsonObject.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "OnNaverForumDismiss success ,but callback is null");
            }
        }

        @Override
        public void onForumClickAppSchemeBanner(String appScheme) {
            if (callBack != null) {
                JsonObject resultJsonObject = new JsonObject();
                resultJsonObject.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnNaverForumAppSchemeBanner");
                // Gson stores a null appScheme as a JSON null, so the message still carries the
                // key.
                resultJsonObject.addProperty("appScheme", appScheme);


                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("OnNaverForumAppSchemeBanner success :%s", resultJsonObject.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, resultJsonObject.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "OnNaverForumAppSchemeBanner success ,but callback is null");
            }
        }

        @Override
        public void onForumJoined() {
            if (callBack != null) {
                JsonObject resultJsonObject = new JsonObject();
                resultJsonObject.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnNaverForumJoined");


                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("OnNaverForumJoined success :%s", resultJsonObject.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, resultJsonObject.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "OnNaverForumJoined success ,but callback is null");
            }
        }

        @Override
        public void onForumPostedArticle(int menuId, int imageCount, int videoCount) {
            if (callBack != null) {
                JsonObject resultJsonObject = new JsonObject();
                resultJsonObject.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnNaverForumPostedArticle");
                // For onForumPostedArticle(3, 2, 0) the message carries the handler name
                // OnNaverForumPostedArticle plus menuId 3, imageCount 2 and videoCount 0 as JSON
                // numbers.
                resultJsonObject.addProperty("menuId", menuId);
                resultJsonObject.addProperty("imageCount", imageCount);
                resultJsonObject.addProperty("videoCount", videoCount);


                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("OnNaverForumPostedArticle success :%s", resultJsonObject.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, resultJsonObject.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "OnNaverForumPostedArticle success ,but callback is null");
            }
        }

        @Override
        public void onForumPostedComment(int articleId) {
            if (callBack != null) {
                JsonObject resultJsonObject = new JsonObject();
                resultJsonObject.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnNaverForumPostedComment");
                // articleId is the only payload. The voted event below uses the same key, so Unity
                // tells the two apart only by the handler name.
                resultJsonObject.addProperty("articleId", articleId);


                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("OnNaverForumPostedComment success :%s", resultJsonObject.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, resultJsonObject.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "OnNaverForumPostedComment success ,but callback is null");
            }
        }

        @Override
        public void onForumVoted(int articleId) {
            if (callBack != null) {
                JsonObject resultJsonObject = new JsonObject();
                resultJsonObject.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnNaverForumVoted");
                resultJsonObject.addProperty("articleId", articleId);


                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("OnNaverForumVoted success :%s", resultJsonObject.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, resultJsonObject.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "OnNaverForumVoted success ,but callback is null");
            }
        }

        @Override
        public void onForumScreenShot() {
            if (callBack != null) {
                JsonObject resultJsonObject = new JsonObject();
                resultJsonObject.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnNaverForumScreenShot");


                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("OnNaverForumScreenShot success :%s", resultJsonObject.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, resultJsonObject.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "OnNaverForumScreenShot success ,but callback is null");
            }
        }

        @Override
        public void onForumVideo(String videoUri) {
            if (callBack != null) {
                JsonObject resultJsonObject = new JsonObject();
                resultJsonObject.addProperty(CGSdkWrapper.CALLBACK_FUNCTION_NAME, "OnNaverForumVideo");
                // videoUri passes through unchanged; as with appScheme, a null value becomes a
                // JSON null.
                resultJsonObject.addProperty("videoUri", videoUri);


                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, String.format("OnNaverForumVideo success :%s", resultJsonObject.toString()));
                CGSdkWrapper.UnitSendMessage(callBack, resultJsonObject.toString());
            } else {
                LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "OnNaverForumVideo success ,but callback is null");
            }
        }
    };

    /**
     * Callback state is not checked here. Forum events that follow reach Unity only if setDelegate
     * has registered the listener.
     */
    public static void startNaverForumHome() {
        CGNaverHelper.getInstance().startNaverForum();
    }

    public static void publishForum() {
        CGNaverHelper.getInstance().publishForum();
    }

    /**
     * The URI string is handed to the helper as is, with no validation at this layer.
     */
    public static void publishForumWithImage(String imageUri) {
        CGNaverHelper.getInstance().publishForumWithImage(imageUri);
    }

    public static void publishForumWithVideo(String videoUri) {
        CGNaverHelper.getInstance().publishForumWithVideo(videoUri);
    }
}
