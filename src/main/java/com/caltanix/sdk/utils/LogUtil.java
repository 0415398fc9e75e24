package com.caltanix.sdk.utils;

import android.util.Log;

import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;

/**
 * Prints SDK log lines to logcat.
 */
public class LogUtil {
    public enum LogType {
        d(Log.DEBUG), e(Log.ERROR), w(Log.WARN);

        final int priority;

        LogType(int priority) {
            this.priority = priority;
        }
    }

    public static void terminal(LogType type, Throwable tr, String tag, String message) {
        Log.println(type.priority, tag, tr == null ? message : message + '\n' + Log.getStackTraceString(tr));
    }

    /**
     * Prints the log's fields as JSON at its level (debug when it has none), under its tag.
     */
    public static void terminal(CGBaseLogBean log) {
        String level = log.getLogLevel();
        int priority = level.isEmpty() ? Log.DEBUG : CGLog.LogLevel.valueOf(level).priority;
        Log.println(priority, log.getTag(), log.getParamsJson());
    }
}
