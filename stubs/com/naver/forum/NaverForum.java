// Stand-in for the Naver forum (community) SDK, which no registry here serves. It opens the forum
// home, or its write screen with an image or a video attached, on the given activity; tells its
// listener when it shows and when it closes; and reports what the forum's user does there while it
// shows. Nothing is drawn: a caller of this stand-in makes the user's actions happen through the
// methods under "The forum's user".
package com.naver.forum;

import android.app.Activity;

import java.util.function.Consumer;

public class NaverForum {
    public interface OnForumListener {
        void onSdkStarted();

        void onSdkStopped();

        void onJoined();

        void onPostedArticle(int menuId, int imageCount, int videoCount);

        void onPostedComment(int articleId);

        void onVoted(int articleId);

        void onScreenshot();

        void onRecordFinished(String videoUri);

        void onClickAppSchemeBanner(String appScheme);
    }

    private static OnForumListener listener;
    private static Activity shownOn;
    private static int attachedImages;
    private static int attachedVideos;

    public static void setOnForumListener(OnForumListener forumListener) {
        listener = forumListener;
    }

    public static void startHome(Activity activity) {
        show(activity, 0, 0);
    }

    public static void startWrite(Activity activity) {
        show(activity, 0, 0);
    }

    public static void startImageWrite(Activity activity, String imageUri) {
        show(activity, imageUri == null ? 0 : 1, 0);
    }

    public static void startVideoWrite(Activity activity, String videoUri) {
        show(activity, 0, videoUri == null ? 0 : 1);
    }

    private static void show(Activity activity, int images, int videos) {
        attachedImages = images;
        attachedVideos = videos;
        if (shownOn == null) {
            shownOn = activity;
            report(OnForumListener::onSdkStarted);
        }
    }

    public static boolean isShowing() {
        return shownOn != null;
    }

    public static void stop() {
        report(OnForumListener::onSdkStopped);
        shownOn = null;
    }

    // The forum's user, while the forum shows.

    public static void join() {
        report(OnForumListener::onJoined);
    }

    public static void postArticle(int menuId) {
        final int images = attachedImages;
        final int videos = attachedVideos;
        attachedImages = 0;
        attachedVideos = 0;
        report(l -> l.onPostedArticle(menuId, images, videos));
    }

    public static void postComment(int articleId) {
        report(l -> l.onPostedComment(articleId));
    }

    public static void vote(int articleId) {
        report(l -> l.onVoted(articleId));
    }

    public static void takeScreenshot() {
        report(OnForumListener::onScreenshot);
    }

    public static void recordVideo(String videoUri) {
        report(l -> l.onRecordFinished(videoUri));
    }

    public static void clickAppSchemeBanner(String appScheme) {
        report(l -> l.onClickAppSchemeBanner(appScheme));
    }

    private static void report(Consumer<OnForumListener> event) {
        if (shownOn != null && listener != null) {
            event.accept(listener);
        }
    }
}
