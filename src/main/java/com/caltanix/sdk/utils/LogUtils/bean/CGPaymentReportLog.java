/*
 * Builds a payment report log whose fields are all properties of one Gson JsonObject, mJsonObject,
 * inherited from CGBaseLogBean. The nested Builder creates the log and its object, and each setter
 * adds one property and returns the builder so calls can be chained. build() hands back that same
 * instance. The overridden getters read a few properties back out of the object, and getParamsJson
 * serializes all of it. Because addProperty replaces an existing key, the last write to a key
 * wins, which matters where two setters share one key.
 */
package com.caltanix.sdk.utils.LogUtils.bean;

import android.content.Context;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.SystemUtil;
import com.google.gson.JsonObject;

public class CGPaymentReportLog extends CGBaseLogBean {

    @Override
    public String getParamsJson() {
        return mJsonObject.toString();
    }

    @Override
    public String getType() {
        // Returns null when no log type was set, unlike the other getters, which fall back to an
        // empty string, so callers must handle both.
        if (mJsonObject.has("log_type")) {
            return mJsonObject.get("log_type").getAsString();
        }
        return null;
    }

    @Override
    public String getLogLevel() {
        if (mJsonObject.has("log_level")) {
            return mJsonObject.get("log_level").getAsString();
        }
        return "";
    }

    @Override
    public String getTag() {
        // The tag is the call_stack_symbols property, written by the two-argument constructor and
        // by className(); whichever ran last supplies the value.
        if (mJsonObject.has("call_stack_symbols")) {
            return mJsonObject.get("call_stack_symbols").getAsString();
        }
        return "";
    }

    @Override
    public String getLogs() {
        if (mJsonObject.has("log")) {
            return mJsonObject.get("log").getAsString();
        }
        return "";
    }

    public static class Builder {
        /**
         * One log per builder: build() returns this instance itself, so setters called after
         * build() still change the returned log.
         */
        private CGPaymentReportLog currentLog = new CGPaymentReportLog();

        public Builder() {
            // The no-argument path defaults module to payment and then adds the device, user and
            // SDK fields; module() can overwrite the default later.
            currentLog.mJsonObject = new JsonObject();
            currentLog.mJsonObject.addProperty("module", "payment");
            baseParams();
        }

        public Builder(String callStackSymbols, String module) {
            // Unlike the other constructor, this one skips baseParams, so the log has no version,
            // device, user or time-zone fields unless setters add them.
            currentLog.mJsonObject = new JsonObject();
            currentLog.mJsonObject.addProperty("call_stack_symbols", callStackSymbols);
            currentLog.mJsonObject.addProperty("module", module);
        }

        private void baseParams() {
            Context context = ContextUtils.getActiveContext();
            UserInfo u = ContextUtils.getCurrentUser();
            // With no current user, the user field is an empty string rather than missing.
            String cgUserId = u == null ? "" : u.getUid();
            currentLog.mJsonObject.addProperty("sdk_version", CGSdk.getSdkVersion());
            currentLog.mJsonObject.addProperty("game_version", DeviceUtils.getGameVersionCode(context));
            currentLog.mJsonObject.addProperty("os", DeviceUtils.getOsName());
            currentLog.mJsonObject.addProperty("android_id", DeviceUtils.getAndroidId(context));
            currentLog.mJsonObject.addProperty("user", cgUserId);
            currentLog.mJsonObject.addProperty("os_version", DeviceUtils.getOsVersion());
            currentLog.mJsonObject.addProperty("device", DeviceUtils.getDeviceName());
            // The gateway value is fixed for every log built through the no-argument constructor.
            currentLog.mJsonObject.addProperty("gateway", "googleiap");
            currentLog.mJsonObject.addProperty("time_zone", DeviceUtils.getCurrentTimeZone());
            currentLog.mJsonObject.addProperty("carrier", SystemUtil.getCarryName());
        }

        public Builder currentState(String currentState) {
            currentLog.mJsonObject.addProperty("current_state", currentState);
            return this;
        }

        public Builder methodName(String methodName) {
            // Stored under service_name, so that is where getParamsJson shows the method name.
            currentLog.mJsonObject.addProperty("service_name", methodName);
            return this;
        }

        public Builder paymentAppId(String paymentAppId) {
            currentLog.mJsonObject.addProperty("appid", paymentAppId);
            return this;
        }

        public Builder state(int state) {
            // Stored as a JSON number, whereas amount and the other string setters store text,
            // e.g. state(2) gives 2 but amount("2") gives "2".
            currentLog.mJsonObject.addProperty("state", state);
            return this;
        }

        public Builder eventParams(String eventParams) {
            // The argument is stored under target_user_id.
            currentLog.mJsonObject.addProperty("target_user_id", eventParams);
            return this;
        }

        public Builder amount(String amount) {
            currentLog.mJsonObject.addProperty("amount", amount);
            return this;
        }

        public Builder throughCargo(String throughCargo) {
            currentLog.mJsonObject.addProperty("through_cargo", throughCargo);
            return this;
        }

        public Builder clickId(String clickId) {
            currentLog.mJsonObject.addProperty("click_id", clickId);
            return this;
        }

        public Builder cgRequestId(String cgRequestId) {
            currentLog.mJsonObject.addProperty("cg_request_id", cgRequestId);
            return this;
        }

        public Builder path(String path) {
            currentLog.mJsonObject.addProperty("path", path);
            return this;
        }

        public Builder serverId(String serverId) {
            currentLog.mJsonObject.addProperty("server_id", serverId);
            return this;
        }

        public Builder transactionId(String transactionId) {
            currentLog.mJsonObject.addProperty("transaction_id", transactionId);
            return this;
        }

        public Builder productId(String productId) {
            currentLog.mJsonObject.addProperty("product_id", productId);
            return this;
        }

        public Builder response(String response) {
            currentLog.mJsonObject.addProperty("response", response);
            return this;
        }

        public Builder currencyCode(String currencyCode) {
            currentLog.mJsonObject.addProperty("currency_code", currencyCode);
            return this;
        }

        public Builder className(String className) {
            // Writes the same key as the callStackSymbols constructor argument, and this value is
            // what getTag returns.
            currentLog.mJsonObject.addProperty("call_stack_symbols", className);
            return this;
        }

        public Builder eTag(String eTag) {
            currentLog.mJsonObject.addProperty("config_etag", eTag);
            return this;
        }

        public Builder errorCode(int errorCode) {
            currentLog.mJsonObject.addProperty("error_code", errorCode);
            return this;
        }

        public Builder errorMsg(String errorMsg) {
            currentLog.mJsonObject.addProperty("error_msg", errorMsg);
            return this;
        }

        public Builder logType(CGLog.LogType logType) {
            // Stores the enum constant's name, which getType returns as is; a null argument throws
            // NullPointerException.
            currentLog.mJsonObject.addProperty("log_type", logType.name());
            return this;
        }

        public Builder created(long created) {
            currentLog.mJsonObject.addProperty("created", created);
            return this;
        }

        public Builder logLevel(CGLog.LogLevel logLevel) {
            // Like logType, stores the constant's name, which getLogLevel reads back.
            currentLog.mJsonObject.addProperty("log_level", logLevel.name());
            return this;
        }

        public Builder logs(String logs) {
            currentLog.mJsonObject.addProperty("log", logs);
            return this;
        }

        public Builder clickType(String clickType) {
            currentLog.mJsonObject.addProperty("click_type", clickType);
            return this;
        }

        public Builder module(String module) {
            currentLog.mJsonObject.addProperty("module", module);
            return this;
        }

        /**
         * Returns the builder's own log, not a copy; a builder reused after this keeps adding to
         * the same log.
         */
        public CGPaymentReportLog build() {
            return currentLog;
        }
    }

}
