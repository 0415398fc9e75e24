package com.caltanix.sdk.utils.LogUtils;

import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

/**
 * A module's logger: its builders already hold the module and the tag.
 */
public class CGLogUtil {
    private final String module;
    private final String tag;

    public CGLogUtil(String module, String tag) {
        this.module = module;
        this.tag = tag;
    }

    /**
     * A builder for a report log; set its type, level and event fields.
     */
    public CGNormalReportLog.Builder setBuilder() {
        return new CGNormalReportLog.Builder(tag, module);
    }

    /**
     * A builder for a log that only goes to the terminal; set its level and text.
     */
    public CGNormalReportLog.Builder setTerminalBuilder() {
        return setBuilder();
    }

    public void logToTerminal(CGBaseLogBean log) {
        LogUtil.terminal(log);
    }
}
