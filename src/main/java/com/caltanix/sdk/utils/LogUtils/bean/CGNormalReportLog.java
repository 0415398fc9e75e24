/*
 * Builds log entries as JSON fields through a fluent builder, and resolves each entry's tag with a
 * fallback to its event tag.
 */
package com.caltanix.sdk.utils.LogUtils.bean;

import com.caltanix.sdk.utils.LogUtils.CGLog;

/**
 * A log entry of any module; its tag is the one given to the builder, else its event tag.
 */
public class CGNormalReportLog extends CGBaseLogBean {

    @Override
    public String getTag() {
        // Empty when the entry came from the no-argument builder, which sets no
        // call_stack_symbols. Then config_etag is used, or an empty string if that is unset too.
        String tag = super.getTag();
        return tag.isEmpty() ? getValue("config_etag") : tag;
    }

    public static class Builder {
        /**
         * One entry per builder: build returns this same object, so setters called after build
         * still change it.
         */
        private final CGNormalReportLog currentLog = new CGNormalReportLog();

        public Builder() {
        }

        /**
         * The tag goes under call_stack_symbols, which CGBaseLogBean.getTag reads back.
         */
        public Builder(String tag, String module) {
            currentLog.mJsonObject.addProperty("call_stack_symbols", tag);
            currentLog.mJsonObject.addProperty("module", module);
        }

        public Builder logType(CGLog.LogType logType) {
            currentLog.mJsonObject.addProperty("log_type", logType.name());
            return this;
        }

        public Builder logLevel(CGLog.LogLevel logLevel) {
            // Stores the level's name, for example "m", which LogUtil.terminal maps back through
            // CGLog.LogLevel.valueOf.
            currentLog.mJsonObject.addProperty("log_level", logLevel.name());
            return this;
        }

        public Builder methodName(String methodName) {
            currentLog.mJsonObject.addProperty("service_name", methodName);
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

        public Builder eventParams(String eventParams) {
            // Stored under target_user_id; calling any setter again replaces its earlier value.
            currentLog.mJsonObject.addProperty("target_user_id", eventParams);
            return this;
        }

        public Builder currentState(String currentState) {
            currentLog.mJsonObject.addProperty("current_state", currentState);
            return this;
        }

        public Builder logs(String logs) {
            currentLog.mJsonObject.addProperty("log", logs);
            return this;
        }

        public CGNormalReportLog build() {
            return currentLog;
        }
    }
}
