/*
 * Bridges the forum SDK to one delegate. The single instance registers a listener with the forum
 * SDK when it is built, and that listener passes each forum event on to whatever delegate is set
 * at that moment. The start and publish methods open forum screens on the activity kept by
 * ContextUtils, so CGSdkWrapper.init must run first.
 */
package com.caltanix.sdk.social.naver;

import com.caltanix.sdk.utils.ContextUtils;
import com.naver.forum.NaverForum;

/**
 * Opens the game's forum on the current activity through the forum SDK and hands each of the
 * forum's events to the delegate.
 */
public class CGNaverHelper {
    /**
     * Built eagerly when the class loads, so the forum listener is in place before any caller of
     * getInstance can set a delegate.
     */
    private static final CGNaverHelper instance = new CGNaverHelper();

    /**
     * Null until setForumDelegate is called; each listener method checks it, so events that arrive
     * without a delegate are dropped, not queued.
     */
    private Delegate delegate;

    public static CGNaverHelper getInstance() {
        return instance;
    }

    private CGNaverHelper() {
        // Registered once on the forum SDK; the delegate field is read on each event, so a later
        // delegate change takes effect at once.
        NaverForum.setOnForumListener(new NaverForum.OnForumListener() {
            @Override
            public void onSdkStarted() {
                if (delegate != null) delegate.onForumSDKShow();
            }

            @Override
            public void onSdkStopped() {
                if (delegate != null) delegate.onForumSDKDismiss();
            }

            @Override
            public void onJoined() {
                if (delegate != null) delegate.onForumJoined();
            }

            @Override
            public void onPostedArticle(int menuId, int imageCount, int videoCount) {
                if (delegate != null) delegate.onForumPostedArticle(menuId, imageCount, videoCount);
            }

            @Override
            public void onPostedComment(int articleId) {
                if (delegate != null) delegate.onForumPostedComment(articleId);
            }

            @Override
            public void onVoted(int articleId) {
                if (delegate != null) delegate.onForumVoted(articleId);
            }

            @Override
            public void onScreenshot() {
                if (delegate != null) delegate.onForumScreenShot();
            }

            @Override
            public void onRecordFinished(String videoUri) {
                if (delegate != null) delegate.onForumVideo(videoUri);
            }

            @Override
            public void onClickAppSchemeBanner(String appScheme) {
                if (delegate != null) delegate.onForumClickAppSchemeBanner(appScheme);
            }
        });
    }

    /**
     * Replaces any earlier delegate; passing null stops the forwarding.
     */
    public void setForumDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startNaverForum() {
        NaverForum.startHome(ContextUtils.getCurrentActivity());
    }

    public void publishForum() {
        NaverForum.startWrite(ContextUtils.getCurrentActivity());
    }

    /**
     * The image URI is passed to the forum's write screen as given.
     */
    public void publishForumWithImage(String imageUri) {
        NaverForum.startImageWrite(ContextUtils.getCurrentActivity(), imageUri);
    }

    public void publishForumWithVideo(String videoUri) {
        NaverForum.startVideoWrite(ContextUtils.getCurrentActivity(), videoUri);
    }

    public interface Delegate {
        void onForumSDKShow();

        void onForumSDKDismiss();

        void onForumClickAppSchemeBanner(String appScheme);

        void onForumJoined();

        void onForumPostedArticle(int menuId, int imageCount, int videoCount);

        void onForumPostedComment(int articleId);

        void onForumVoted(int articleId);

        void onForumScreenShot();

        void onForumVideo(String videoUri);
    }
}
