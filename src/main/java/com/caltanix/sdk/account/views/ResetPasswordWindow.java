/*
 * Builds the reset-password window and reports its outcomes as toasts on the current activity.
 */
package com.caltanix.sdk.account.views;

import android.content.Context;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.ResourceUtils;

/**
 * The reset-password window; its results are shown as toasts.
 */
public class ResetPasswordWindow extends BaseWindow {

    /**
     * Package-private, so code outside this package gets the window only through
     * BaseWindow.createWindowById.
     */
    ResetPasswordWindow() {
        super(WindowId.ResetPassword);
    }

    /**
     * Shows the localized text for the error's code only; any extra text set on the error is
     * ignored.
     */
    public static void onResetPasswordError(CGError error) {
        WindowManager.getInstance().showToast(ContextUtils.getCurrentActivity(), CGError.getLocalizedErrorMsg(error.getErrCode()));
    }

    public static void onResetPasswordPending(String toAddr) {
        Context context = ContextUtils.getCurrentActivity();
        WindowManager.getInstance().showToast(context, String.format(ResourceUtils.getString(context, "fp__account_reset_password_sent"), toAddr));
    }
}
