/*
 * Names each account window; BaseWindow picks a panel hue from each constant's position.
 */
package com.caltanix.sdk.account.views;

public enum WindowId {
    MainLogin, EmailLogin, MobileLogin, BindAccount, BindAccountWithEmail, ChangePassword,
    ResetPassword, UserCenter, SwitchAccount, SwitchToBoundAccount, AccountMismatch
}
