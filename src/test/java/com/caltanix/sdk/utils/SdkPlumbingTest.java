/*
 * Covers the SDK's logging and error helpers. These are a payment report log built through its
 * builder, CGLogUtil and LogUtil terminal output, and CGError's localized messages and JSON form.
 * The payment log includes device facts, so the test sets the Android ID and carrier name through
 * shadows before building it. It then parses getParamsJson with Gson to check each field.
 */
package com.caltanix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGPaymentReportLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SdkPlumbingTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CGSdkWrapper.init(activity, null);
    }

    @Test
    public void paymentLogCarriesTheDeviceAndReadsBackItsFields() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Caltanix Mobile");

        // Builder setters chain, and build produces a log whose parameters JSON mixes device
        // fields with the payment amount and product id.
        CGPaymentReportLog log = new CGPaymentReportLog.Builder().logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.m)
                .logs("paid").amount("4.99").productId("gems_100").build();
        JsonObject json = JsonParser.parseString(log.getParamsJson()).getAsJsonObject();

        // Every field is expected as a JSON string, including game_version "1", sdk_version
        // "1.0.0" and an empty user when none is set.
        assertEquals("payment", json.get("module").getAsString());
        assertEquals("1", json.get("game_version").getAsString());
        assertEquals("a1b2c3", json.get("android_id").getAsString());
        assertEquals(Build.VERSION.RELEASE, json.get("os_version").getAsString());
        assertEquals(Build.MODEL, json.get("device").getAsString());
        assertEquals(TimeZone.getDefault().getID(), json.get("time_zone").getAsString());
        assertEquals("Caltanix Mobile", json.get("carrier").getAsString());
        assertEquals("1.0.0", json.get("sdk_version").getAsString());
        assertEquals("", json.get("user").getAsString());
        assertEquals("4.99", json.get("amount").getAsString());
        assertEquals("gems_100", json.get("product_id").getAsString());
        assertEquals("rum", log.getType());
        assertEquals("m", log.getLogLevel());
        assertEquals("paid", log.getLogs());

        // The two-argument builder sets the tag but no log type: the type stays null, the level
        // defaults to an empty string, and the parameters carry no android_id.
        CGPaymentReportLog bare = new CGPaymentReportLog.Builder("PayActivity", "shop").build();
        assertEquals("PayActivity", bare.getTag());
        assertNull(bare.getType());
        assertEquals("", bare.getLogLevel());
        assertTrue(!bare.getParamsJson().contains("android_id"));
    }

    @Test
    public void logLinesShowAtTheirLevelsUnderTheirTags() {
        // The first argument becomes the module field inside the logged JSON, and the second
        // becomes the Android log tag.
        CGLogUtil logUtil = new CGLogUtil("firebase", "RemoteTag");
        // setBuilder lines print the JSON parameters with module and log fields at the level
        // mapped from m, which the test expects to be info. setTerminalBuilder lines with level e
        // print as errors.
        logUtil.logToTerminal(logUtil.setBuilder().logLevel(CGLog.LogLevel.m).eTag("remote-set-config").logs("set").build());
        logUtil.logToTerminal(logUtil.setTerminalBuilder().logLevel(CGLog.LogLevel.e).logs("broken").build());
        // LogUtil.terminal writes the message unchanged under the given tag, and type w maps to a
        // warning.
        LogUtil.terminal(LogUtil.LogType.w, null, "UnityTag", "careful");

        List<ShadowLog.LogItem> remote = ShadowLog.getLogsForTag("RemoteTag");
        assertEquals(Log.INFO, remote.get(0).type);
        assertTrue(remote.get(0).msg.contains("\"module\":\"firebase\""));
        assertTrue(remote.get(0).msg.contains("\"log\":\"set\""));
        assertEquals(Log.ERROR, remote.get(1).type);
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("UnityTag").get(0).type);
        assertEquals("careful", ShadowLog.getLogsForTag("UnityTag").get(0).msg);
    }

    @Test
    public void errorsGiveTheirResourceTextAndJson() {
        // Each code maps to its own message text; an unknown code such as -1 falls back to the
        // generic retry message.
        assertEquals("The game settings could not be set.", CGError.getLocalizedErrorMsg(CGError.RemoteConfigTemplateFail.getErrCode()));
        assertEquals("The game settings could not be downloaded.", CGError.getLocalizedErrorMsg(CGError.RemoteConfigFetchFail.getErrCode()));
        assertEquals("The downloaded game settings could not be applied.", CGError.getLocalizedErrorMsg(CGError.RemoteConfigActivateFail.getErrCode()));
        assertEquals("The game settings could not be downloaded and applied.", CGError.getLocalizedErrorMsg(CGError.RemoteConfigFetchAndActivateFail.getErrCode()));
        assertEquals("Something went wrong. Please try again.", CGError.getLocalizedErrorMsg(-1));

        // The extra is stored on the enum constant and included in its JSON next to the code, here
        // 3002 and "timeout".
        CGError.RemoteConfigFetchFail.setExtra("timeout");
        JsonObject json = JsonParser.parseString(CGError.RemoteConfigFetchFail.toJsonString()).getAsJsonObject();
        assertEquals(3002, json.get("code").getAsInt());
        assertEquals("timeout", json.get("extra").getAsString());
    }
}
