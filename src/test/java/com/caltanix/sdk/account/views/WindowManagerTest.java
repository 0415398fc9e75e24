/*
 * Exercises the account window stack under Robolectric. It covers pushing, hiding and popping
 * windows, clearing the stack on login, bind and logout, and hiding on pause. It also checks the
 * toasts for each result and the phone-number and stack queries. Each test starts from a fresh
 * activity given to CGSdkWrapper.init and ends by emptying the shared WindowManager instance.
 */
package com.caltanix.sdk.account.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WindowManagerTest {
    private Activity activity;
    private WindowManager manager;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Unity callback is left null, as these tests send nothing to Unity.
        CGSdkWrapper.init(activity, null);
        manager = WindowManager.getInstance();
    }

    @After
    public void emptyTheStack() {
        // WindowManager is one shared instance, so its login flag and stack are reset after each
        // test to keep state from leaking into the next.
        manager.setIsLogin(false);
        manager.onLogout();
        idle();
    }

    private static void idle() {
        // Runs the queued main-looper tasks so that posted window changes finish before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BaseWindow top() {
        // The most recently shown popup, which after a push is the top window.
        return (BaseWindow) shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    private View content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void windowsStackHideAndComeBack() {
        manager.showLogin();
        idle();
        BaseWindow login = top();
        assertEquals(WindowId.MainLogin, login.id);
        assertTrue(login.isShowing());

        // The second call adds no copy: the stack stays at two.
        manager.showEmailAccount();
        manager.showEmailAccount();
        idle();
        BaseWindow email = top();
        assertEquals(WindowId.EmailLogin, email.id);
        assertTrue(email.isShowing());
        // The window below is taken off the screen but stays on the stack.
        assertFalse(login.isShowing());
        assertEquals(2, manager.getStackSize());
        // A foreground is set on the activity's content while any window is stacked, and removed
        // once the stack is empty.
        assertNotNull(content().getForeground());

        // Tapping the panel pops the top window, and the one beneath shows again.
        email.getContentView().performClick();
        idle();
        assertFalse(email.isShowing());
        assertTrue(login.isShowing());
        assertEquals(1, manager.getStackSize());
        assertNotNull(content().getForeground());

        manager.onLoginSuccess();
        idle();
        assertFalse(login.isShowing());
        assertEquals(0, manager.getStackSize());
        assertNull(content().getForeground());
    }

    @Test
    public void logoutAndBindSuccessEmptyTheStack() {
        manager.showLogin();
        manager.showBind();
        idle();
        manager.onBindAccountSuccess();
        idle();
        assertEquals(0, manager.getStackSize());
        assertNull(content().getForeground());
        // The toast text comes from the app's string resources.
        assertEquals("Your account is now bound.", ShadowToast.getTextOfLatestToast());

        manager.showUserCenter();
        idle();
        manager.onLogout();
        idle();
        assertEquals(0, manager.getStackSize());
        assertFalse(top().isShowing());
    }

    @Test
    public void pauseHidesTheTopAndResumeShowsItUnlessLoggingIn() {
        manager.showChangePassword();
        idle();
        BaseWindow changePassword = top();
        manager.onPause();
        idle();
        assertFalse(changePassword.isShowing());
        manager.onResume();
        idle();
        assertTrue(changePassword.isShowing());

        manager.onLogout();
        manager.showLogin();
        idle();
        BaseWindow login = top();
        // While the login flag is set, resume does not bring the top window back.
        manager.setIsLogin(true);
        manager.onPause();
        manager.onResume();
        idle();
        assertFalse(login.isShowing());
    }

    @Test
    public void resultsShowAsToasts() {
        manager.showLogin();
        idle();
        BaseWindow login = top();
        manager.setIsLogin(true);
        manager.onPause();
        idle();
        manager.onLoginError(CGError.RemoteConfigFetchFail);
        idle();
        // A login error clears the login flag and shows the login window again after the pause.
        assertTrue(login.isShowing());
        assertFalse(manager.getIsLogin());
        // Localized from the error's code, 3002, through the cg_error_3002 string resource.
        assertEquals("The game settings could not be downloaded.", ShadowToast.getTextOfLatestToast());

        manager.onBindAccountError(CGError.RemoteConfigActivateFail);
        idle();
        assertEquals("The downloaded game settings could not be applied.", ShadowToast.getTextOfLatestToast());
        manager.onChangePasswordError(CGError.RemoteConfigTemplateFail);
        idle();
        assertEquals("The game settings could not be set.", ShadowToast.getTextOfLatestToast());
        manager.onChangePasswordPending("+15555550123");
        idle();
        // The change-password pending toast does not include the number passed in.
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        manager.onResetPasswordError(CGError.RemoteConfigFetchAndActivateFail);
        idle();
        assertEquals("The game settings could not be downloaded and applied.", ShadowToast.getTextOfLatestToast());
        manager.onResetPasswordPending("player@example.com");
        idle();
        // The reset-password string resource takes the address as its format argument.
        assertEquals("A message to reset your password was sent to player@example.com.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileNumbersAndStackQueries() {
        // Numbers are judged against the given region: national forms pass, while too-short or
        // non-numeric input fails.
        assertTrue(manager.isMobile("2015550123", "US"));
        assertTrue(manager.isMobile("01012345678", "KR"));
        assertFalse(manager.isMobile("12", "US"));
        assertFalse(manager.isMobile("not a number", "US"));

        assertFalse(manager.isMainLoginInStack());
        manager.showEmailAccount();
        // Windows without their own show method are pushed by id.
        manager.showWindow(WindowId.BindAccountWithEmail);
        manager.showChangePassword();
        manager.showWindow(WindowId.ResetPassword);
        manager.showUserCenter();
        idle();
        assertSame(WindowId.UserCenter, top().id);
        assertEquals(5, manager.getStackSize());
        // True here although MainLogin itself was never pushed; the stack holds EmailLogin and
        // four others.
        assertTrue(manager.isMainLoginInStack());
        assertTrue(manager.isBindAccountWithEmailInStack());
        assertTrue(manager.isChangePasswordInStack());
        assertTrue(manager.isResetPasswordInStack());
        assertTrue(manager.isUserCenterInStack());
    }
}
