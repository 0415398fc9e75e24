/*
 * Manages a stack of account dialog windows over the current activity and turns account callbacks
 * (login, bind, password change, logout) into window changes and toasts. A single instance, built
 * when the class loads, holds a main-thread Handler, a phone-number parser and the inner
 * WindowManagerStack. Calls that change the stack are posted to the main looper, so they run later
 * and in the order they were posted, while the size and membership checks read the stack at once.
 * A half-transparent foreground over the activity content dims the screen while a window is shown.
 * The mIsLogin flag keeps onResume from redisplaying a MainLogin window on top of the stack.
 */
package com.caltanix.sdk.account.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;
import com.caltanix.sdk.utils.ResourceUtils;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Stack;

public class WindowManager {
    /**
     * Set in the static block below, which runs after LOG_TAG and mLogUtil are set, so the logger
     * exists before the constructor runs.
     */
    private static final WindowManager instance;

    private static final String LOG_TAG = WindowManager.class.getSimpleName();
    private static final CGLogUtil mLogUtil = new CGLogUtil("account", LOG_TAG);

    /**
     * Set by callers through setIsLogin and cleared by onLoginSuccess and onLoginError; while it
     * is true, onResume does not re-show a MainLogin window on top of the stack.
     */
    private boolean mIsLogin = false;
    public Handler handler;
    public PhoneNumberUtil util = null;
    private Drawable mBackground;

    public static WindowManager getInstance() {
        return instance;
    }

    static {
        instance = new WindowManager();
    }

    /**
     * Builds a drawable that fills the content view's bounds with gray at alpha 128 of 255 (about
     * half opaque). It installs that drawable as the view's foreground when showOverlay is true,
     * and removes any foreground when it is false. View.setForeground exists from API 23, so below
     * that level nothing is drawn. With no current activity the call does nothing.
     */
    protected void setWindowAlpha(boolean showOverlay) {
        Activity currentActivity = ContextUtils.getCurrentActivity();
        if (currentActivity != null) {
            final View parentView = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            final Drawable drawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.argb(128, 127, 127, 127));
                    // The bounds are read at each draw rather than when the drawable is built, so
                    // the rectangle follows later layout changes.
                    canvas.drawRect(parentView.getLeft(), parentView.getTop(), parentView.getRight(), parentView.getBottom(), paint);
                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {

                }

                @SuppressLint("WrongConstant")
                @Override
                public int getOpacity() {
                    return 0;
                }
            };
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (showOverlay) {
                    parentView.setForeground(drawable);
                } else {
                    parentView.setForeground(null);
                }
            }
        }
    }

    /**
     * The windowManagerStack field declared further down is initialized before this body runs,
     * because instance field initializers run ahead of the constructor body.
     */
    private WindowManager() {
        handler = new Handler(Looper.getMainLooper());
        // The parser is built from whatever activity ContextUtils reports when the class first
        // loads.
        util = PhoneNumberUtil.createInstance(ContextUtils.getCurrentActivity());
    }

    protected void clearWindows() {
        windowManagerStack.clearWindows();
    }

    private void runInMain(Runnable r) {
        handler.post(r);
    }

    public boolean getIsLogin() {
        return mIsLogin;
    }

    /**
     * Reads the stack directly rather than through the handler, so a posted showWindow or
     * popWindow that has not run yet is not counted. For example, calling showLogin on an empty
     * stack and then getStackSize in the same main-thread task gives 0.
     */
    public int getStackSize() {
        return windowManagerStack.getStackSize();
    }

    public boolean isBindAccountWithEmailInStack() {
        return windowManagerStack.isWindowInStack(WindowId.BindAccountWithEmail);
    }

    public boolean isChangePasswordInStack() {
        return windowManagerStack.isWindowInStack(WindowId.ChangePassword);
    }

    /**
     * True when either MainLogin or EmailLogin is anywhere in the stack, not only on top.
     */
    public boolean isMainLoginInStack() {
        boolean mainLogin = windowManagerStack.isWindowInStack(WindowId.MainLogin);
        boolean emailLogin = windowManagerStack.isWindowInStack(WindowId.EmailLogin);
        return mainLogin || emailLogin;
    }

    /**
     * Parses the number with countryCode as the default region and checks only that its length
     * could fit a number there, not that the number is valid. A parse failure is printed and
     * yields false.
     */
    public boolean isMobile(String to, String countryCode) {
        try {
            Phonenumber.PhoneNumber numberProto = util.parse(to, countryCode);
            return util.isPossibleNumber(numberProto);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isResetPasswordInStack() {
        return windowManagerStack.isWindowInStack(WindowId.ResetPassword);
    }

    public boolean isUserCenterInStack() {
        return windowManagerStack.isWindowInStack(WindowId.UserCenter);
    }

    public void onBindAccountError(CGError error) {
        mLogUtil.logToTerminal(mLogUtil.setBuilder().logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.m).methodName("onBindAccountError").eTag("account-bind-callback").errorCode(error.getErrCode()).logs("onBindAccountError error ： " + error.toJsonString()).build());
        this.showToast(ContextUtils.getCurrentActivity(), CGError.getLocalizedErrorMsg(error.getErrCode()));
    }

    public void onBindAccountSuccess() {
        this.showToast(ContextUtils.getCurrentActivity(), ResourceUtils.getString(ContextUtils.getCurrentActivity(), "fp__account_bind_success"));
        this.clearWindows();
    }

    public void onChangePasswordError(CGError error) {
        this.showToast(ContextUtils.getCurrentActivity(), CGError.getLocalizedErrorMsg(error.getErrCode()));
    }

    public void onChangePasswordPending(String requestedMobile) {
        this.showToast(ContextUtils.getCurrentActivity(), ResourceUtils.getString(ContextUtils.getCurrentActivity(), "fp__account_change_password_changed"));
    }

    public void onLoginError(CGError error) {
        mLogUtil.logToTerminal(mLogUtil.setBuilder().logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.m).methodName("onLoginError").eTag("account-login-callback").errorCode(error.getErrCode()).logs("onLoginError error ： " + error.toJsonString()).build());
        // When the flag is set, it re-displays MainLogin if that window is on top and then clears
        // the flag, so a later onResume may show the window again. showWindowById expects a
        // non-empty stack.
        if (mIsLogin) {
            windowManagerStack.showWindowById(WindowId.MainLogin);
            mIsLogin = false;
        }
        showToast(ContextUtils.getCurrentActivity(), CGError.getLocalizedErrorMsg(error.getErrCode()));
    }

    public void onLoginSuccess() {
        mIsLogin = false;
        clearWindows();
    }

    public void onLogout() {
        clearWindows();
    }

    public void onPause() {
        mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("onPause").build());
        // Hides only the top window and leaves the stack intact, so onResume can show that window
        // again.
        windowManagerStack.windowHide();
    }

    public void onResetPasswordError(CGError error) {
        ResetPasswordWindow.onResetPasswordError(error);
    }

    public void onResetPasswordPending(String toAddr) {
        ResetPasswordWindow.onResetPasswordPending(toAddr);
    }

    /**
     * Posted to the main looper. It returns early when there is no activity or the stack is empty.
     * While the content view is not shown yet, it retries every 1500 ms. Once the view is shown,
     * it shows the top window centered, except a MainLogin top while mIsLogin is true. It does not
     * touch the dim overlay, which stays as setWindowAlpha last left it.
     */
    public void onResume() {
        runInMain(new Runnable() {
            @Override
            public void run() {
                mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("onResume()").build());
                Activity currentActivity = ContextUtils.getCurrentActivity();
                if (currentActivity == null) {
                    return;
                }
                final View parentView = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (windowManagerStack.getStackSize() == 0) {
                    return;
                }
                if (!parentView.isShown()) {
                    // Each retry calls onResume again, which posts a fresh check, so the loop goes
                    // on until the view is shown, the stack empties or no activity remains.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onResume();
                        }
                    }, 1500);
                } else {
                    BaseWindow baseWindow = windowManagerStack.peek();
                    if (baseWindow.id.equals(WindowId.MainLogin) && mIsLogin) return;
                    baseWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    protected void popWindow() {
        windowManagerStack.popWindow();
    }

    public void runInMainDelayed(long millisecond, Runnable r) {
        handler.postDelayed(r, millisecond);
    }

    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public void showAccountMismatch() {
        showWindow(WindowId.AccountMismatch);
    }

    public void showBind() {
        showWindow(WindowId.BindAccount);
    }

    public void showChangePassword() {
        showWindow(WindowId.ChangePassword);
    }

    public void showEmailAccount() {
        showWindow(WindowId.EmailLogin);
    }

    public void showLogin() {
        showWindow(WindowId.MainLogin);
    }

    public void showMobilelAccount() {
        showWindow(WindowId.MobileLogin);
    }

    public void showSwitchAccount() {
        showWindow(WindowId.SwitchAccount);
    }

    public void showSwitchToBoundAccount() {
        showWindow(WindowId.SwitchToBoundAccount);
    }

    /**
     * Posted to the main looper so the toast is made on the main thread, whichever thread calls
     * this.
     */
    public void showToast(final Context context, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showUserCenter() {
        showWindow(WindowId.UserCenter);
    }

    /**
     * Delegates to the stack, which pushes a new window only when one with this id is not already
     * on top.
     */
    protected void showWindow(WindowId windowId) {
        windowManagerStack.showWindow(windowId);
    }

    private WindowManagerStack windowManagerStack = new WindowManagerStack();

    /**
     * Inner, non-static class, so its code can reach the outer instance. Every change to
     * windowStack is posted to a main-looper handler that shares its queue with the outer handler,
     * which keeps the posted operations in call order.
     */
    class WindowManagerStack {
        private Stack<BaseWindow> windowStack = new Stack<>();
        private Handler handler;

        WindowManagerStack() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Posts again, so the window appears after the current posted task finishes. It turns the
         * dim overlay on before showing the window centered on the content view.
         */
        private void displayWindow(final BaseWindow window) {
            runInMain(new Runnable() {
                @Override
                public void run() {
                    // Without a current activity the window stays in the stack; onResume shows it.
                    Activity currentActivity = ContextUtils.getCurrentActivity();
                    if (currentActivity == null) return;
                    View parentView = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                    WindowManager.getInstance().setWindowAlpha(true);
                    window.showAtLocation(parentView, Gravity.CENTER, 0, 0);

                }
            });
        }

        /**
         * Linear scan from bottom to top that compares ids with equals; it reads the stack without
         * posting.
         */
        private boolean isWindowInStack(WindowId windowId) {
            for (BaseWindow window : windowStack) {
                if (window.id.equals(windowId)) {
                    return true;
                }
            }
            return false;
        }

        private void runInMain(Runnable r) {
            handler.post(r);
        }

        /**
         * Hides every showing window, removes the overlay, then empties the stack; windows are
         * hidden here rather than dismissed.
         */
        protected void clearWindows() {
            runInMain(new Runnable() {
                @Override
                public void run() {
                    for (BaseWindow window : windowStack) {
                        if (window.isShowing()) {
                            window.hide();
                        }
                    }
                    WindowManager.getInstance().setWindowAlpha(false);
                    windowStack.clear();
                }
            });
        }

        public int getStackSize() {
            return windowStack.size();

        }

        public BaseWindow peek() {
            return windowStack.peek();
        }

        /**
         * On an empty stack it does nothing. Otherwise it removes the overlay, dismisses and pops
         * the top, and if a window remains, displayWindow re-adds the overlay and shows the new
         * top in a later task. For example, [MainLogin, EmailLogin] loses EmailLogin and MainLogin
         * is shown again.
         */
        protected void popWindow() {
            runInMain(new Runnable() {
                @Override
                public void run() {
                    if (windowStack.isEmpty()) return;
                    WindowManager.getInstance().setWindowAlpha(false);
                    windowStack.peek().dismiss();
                    windowStack.pop();
                    if (!windowStack.isEmpty()) {
                        displayWindow(windowStack.peek());
                    }
                }
            });
        }

        /**
         * Creates and pushes a window unless the top already has this id, so repeating the same
         * call adds only one window, while an id lower in the stack can be pushed again. The old
         * top is hidden, not dismissed, so popWindow can bring it back. For example, [MainLogin]
         * followed by showWindow(EmailLogin) hides MainLogin and gives [MainLogin, EmailLogin].
         */
        protected void showWindow(final WindowId windowId) {
            runInMain(new Runnable() {
                @Override
                public void run() {
                    if (windowStack.isEmpty() || !windowStack.peek().id.equals(windowId)) {
                        BaseWindow window = BaseWindow.createWindowById(windowId);
                        if (!windowStack.isEmpty()) {
                            windowStack.peek().hide();
                        }
                        windowStack.add(window);
                        displayWindow(window);
                    }
                }
            });
        }

        /**
         * Runs without posting and re-displays the top window only when its id matches. It expects
         * a non-empty stack, because peek on an empty Stack throws EmptyStackException.
         */
        public void showWindowById(WindowId windowId) {
            BaseWindow baseWindow = windowStack.peek();
            if (baseWindow.id.equals(windowId)) {
                displayWindow(baseWindow);
            }
        }

        /**
         * Hides the top without popping it and leaves the overlay as it is.
         */
        public void windowHide() {
            runInMain(new Runnable() {
                @Override
                public void run() {
                    if (windowStack.size() != 0) {
                        windowStack.peek().hide();
                    }
                }
            });

        }
    }
}
