package com.caltanix.sdk.utils.LogUtils.bean;

import com.google.gson.JsonObject;

/**
 * A log entry whose fields live in mJsonObject; the getters read keys back out of it.
 */
public abstract class CGBaseLogBean {
    protected JsonObject mJsonObject = new JsonObject();

    public String getParamsJson() {
        return mJsonObject.toString();
    }

    public String getType() {
        return getValue("log_type");
    }

    public String getLogLevel() {
        return getValue("log_level");
    }

    public String getTag() {
        return getValue("call_stack_symbols");
    }

    public String getLogs() {
        return getValue("log");
    }

    protected String getValue(String key) {
        return mJsonObject.has(key) ? mJsonObject.get(key).getAsString() : "";
    }
}
