package com.caltanix.sdk;

import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.ResourceUtils;
import com.google.gson.JsonObject;

/**
 * SDK errors, each with its own code and message. The extra text is set by the caller that
 * reports the error and travels in its next JSON only, so a later report does not carry it.
 */
public enum CGError {
    RemoteConfigTemplateFail(3001, "remote config set template fail"),
    RemoteConfigFetchFail(3002, "remote config fetch fail"),
    RemoteConfigActivateFail(3003, "remote config activate fail"),
    RemoteConfigFetchAndActivateFail(3004, "remote config fetch and activate fail");

    private final int errCode;
    private final String errMsg;
    private String extra;

    CGError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String toJsonString() {
        JsonObject json = new JsonObject();
        json.addProperty("code", errCode);
        json.addProperty("message", errMsg);
        json.addProperty("extra", extra);
        extra = null;
        return json.toString();
    }

    /**
     * The text for the code from the app's string resources ("cg_error_" + code), or the generic
     * one when the code has none.
     */
    public static String getLocalizedErrorMsg(int code) {
        String msg = ResourceUtils.getString(ContextUtils.getActiveContext(), "cg_error_" + code);
        return msg.isEmpty() ? ResourceUtils.getString(ContextUtils.getActiveContext(), "cg_error_unknown") : msg;
    }
}
