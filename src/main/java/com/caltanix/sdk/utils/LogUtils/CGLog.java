package com.caltanix.sdk.utils.LogUtils;

import android.util.Log;

public class CGLog {
    public enum LogType {
        rum
    }

    /**
     * Each level with the logcat priority it is printed at; m (monitoring) prints as info.
     */
    public enum LogLevel {
        v(Log.VERBOSE), d(Log.DEBUG), m(Log.INFO), e(Log.ERROR);

        public final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }
}
