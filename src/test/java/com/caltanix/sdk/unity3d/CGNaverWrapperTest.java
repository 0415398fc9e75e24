/*
 * Checks that CGNaverWrapper turns each forum event into a JSON string and hands it to the
 * delegate set with setDelegate. Each string has a callback_function_name field plus the event's
 * own data. Events are raised by calling the forum class's static methods directly, and
 * closeTheForum stops the forum after each test so its state does not cross into the next one. A
 * second test shows that without a delegate, events go to the error log instead.
 */
package com.caltanix.sdk.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.naver.forum.NaverForum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CGNaverWrapperTest {
    private final List<String> unity = new ArrayList<>();

    @Before
    public void start() {
        CGSdkWrapper.init(Robolectric.buildActivity(Activity.class).setup().get(), null);
    }

    @After
    public void closeTheForum() {
        NaverForum.stop();
    }

    @Test
    public void forumEventsReachUnityAsJson() {
        CGNaverWrapper.setDelegate(unity::add);
        CGNaverWrapper.startNaverForumHome();
        // Opening the forum home raises the show event at once, so it is the first string
        // delivered.
        assertEquals("{\"callback_function_name\":\"OnNaverForumShow\"}", unity.get(0));

        // Counts follow only the latest publish call: an image publish and then a post to menu 7
        // gives imageCount 1. A later video publish or plain publish puts the image count back to
        // 0.
        CGNaverWrapper.publishForumWithImage("content://media/shot.png");
        NaverForum.postArticle(7);
        assertEquals("{\"callback_function_name\":\"OnNaverForumPostedArticle\",\"menuId\":7,\"imageCount\":1,\"videoCount\":0}", unity.get(1));
        CGNaverWrapper.publishForumWithVideo("content://media/clip.mp4");
        NaverForum.postArticle(3);
        assertEquals("{\"callback_function_name\":\"OnNaverForumPostedArticle\",\"menuId\":3,\"imageCount\":0,\"videoCount\":1}", unity.get(2));
        CGNaverWrapper.publishForum();
        NaverForum.postArticle(3);
        assertEquals("{\"callback_function_name\":\"OnNaverForumPostedArticle\",\"menuId\":3,\"imageCount\":0,\"videoCount\":0}", unity.get(3));

        NaverForum.join();
        NaverForum.postComment(11);
        NaverForum.vote(12);
        NaverForum.takeScreenshot();
        NaverForum.recordVideo("content://media/rec.mp4");
        NaverForum.clickAppSchemeBanner("game://shop");
        // Stopping the forum here produces the dismiss event; the size check of 11 confirms that
        // each event was delivered exactly once.
        NaverForum.stop();
        assertEquals("{\"callback_function_name\":\"OnNaverForumJoined\"}", unity.get(4));
        assertEquals("{\"callback_function_name\":\"OnNaverForumPostedComment\",\"articleId\":11}", unity.get(5));
        assertEquals("{\"callback_function_name\":\"OnNaverForumVoted\",\"articleId\":12}", unity.get(6));
        assertEquals("{\"callback_function_name\":\"OnNaverForumScreenShot\"}", unity.get(7));
        assertEquals("{\"callback_function_name\":\"OnNaverForumVideo\",\"videoUri\":\"content://media/rec.mp4\"}", unity.get(8));
        assertEquals("{\"callback_function_name\":\"OnNaverForumAppSchemeBanner\",\"appScheme\":\"game://shop\"}", unity.get(9));
        assertEquals("{\"callback_function_name\":\"OnNaverForumDismiss\"}", unity.get(10));
        assertEquals(11, unity.size());
    }

    @Test
    public void withoutACallbackEventsAreLoggedAsErrors() {
        // With no delegate, each event is written as an error under the CGNaverWrapper tag instead
        // of being delivered.
        CGNaverWrapper.setDelegate(null);
        CGNaverWrapper.startNaverForumHome();
        NaverForum.join();
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("CGNaverWrapper");
        // The test expects one earlier line under that tag, so the show event's line is at index 1
        // and the join event's line is at index 2.
        assertEquals(Log.ERROR, lines.get(1).type);
        assertEquals("OnNaverForumShow success ,but callback is null", lines.get(1).msg);
        assertEquals("OnNaverForumJoined success ,but callback is null", lines.get(2).msg);
        assertTrue(unity.isEmpty());
    }
}
