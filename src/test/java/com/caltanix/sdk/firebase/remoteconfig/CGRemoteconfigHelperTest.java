/*
 * Drives the remote-config helper singleton through template, fetch, activate and
 * fetch-and-activate calls. Every delegate callback is recorded in results as "<kind> <success>
 * <message>", so its order can be asserted. Each test installs a fresh delegate on the shared
 * instance in start. The initialize helper resets the remote-config instance before initializing
 * the helper again, so state from an earlier test does not carry over. Server values are supplied
 * by publish, which writes a template file and points a system property at it; callbacks posted to
 * the main looper only reach results after idle runs it.
 */
package com.caltanix.sdk.firebase.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.caltanix.sdk.unity3d.core.CGSdkWrapper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The helper is a singleton, so the test without initialize runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CGRemoteconfigHelperTest {
    /**
     * Gives each test its own temporary directory for the template file, removed when the test
     * ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same instance serves every test in the class, which is why start replaces its delegate
     * each time.
     */
    private final CGRemoteconfigHelper helper = CGRemoteconfigHelper.getInstance();
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CGSdkWrapper.init(activity, null);
        helper.setDelegate(new CGRemoteconfigHelper.Delegate() {
            public void onConfigTemplateResult(boolean success, String message) {
                results.add("template " + success + " " + message);
            }

            public void onFetchResult(boolean success, String message) {
                results.add("fetch " + success + " " + message);
            }

            public void onActivateResult(boolean success, String message) {
                results.add("activate " + success + " " + message);
            }

            public void onFetchAndActivateResult(boolean success, String message) {
                results.add("fetchAndActivate " + success + " " + message);
            }
        });
    }

    @After
    public void clearTemplate() {
        // withoutATemplateAFetchFails expects this property to be unset, so a template from an
        // earlier test must not survive into it.
        System.clearProperty(FirebaseRemoteConfig.TEMPLATE_PROPERTY);
    }

    private void initialize() throws Exception {
        FirebaseRemoteConfig.getInstance().reset();
        helper.initialize(new JSONObject("{\"mini_fetch_interval_time\": 60}"));
        idle();
    }

    /**
     * Runs every task queued on the main looper, so callbacks the helper posted there land in
     * results before the assertions read them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Splits a callback line into the expected prefix and a JSON error body; for "fetch false
     * {\"code\":3002,...}" with prefix "fetch false " it returns 3002, and a wrong prefix fails
     * before any parsing.
     */
    private static int code(String result, String prefix) throws Exception {
        assertEquals(prefix, result.substring(0, prefix.length()));
        return new JSONObject(result.substring(prefix.length())).getInt("code");
    }

    private void publish(String welcome) throws Exception {
        File template = new File(folder.getRoot(), "template.json");
        // Publishes a single welcome_message parameter whose default value is the given text,
        // inserted as is into the JSON string.
        Files.writeString(template.toPath(), "{\"parameters\":{\"welcome_message\":{\"defaultValue\":{\"value\":\"" + welcome + "\"}}}}");
        System.setProperty(FirebaseRemoteConfig.TEMPLATE_PROPERTY, template.toURI().toString());
    }

    @Test
    public void beforeInitializeEachCallReportsItsFailure() throws Exception {
        // Before initialize these four calls fail at once: results are read without idling and
        // hold one entry per call in call order, with codes 3001 to 3004.
        helper.setConfigTemplate(new HashMap<>());
        helper.fetchConfig();
        helper.activateConfig();
        helper.fetchAndActivateConfig();
        assertEquals(3001, code(results.get(0), "template false "));
        assertEquals(3002, code(results.get(1), "fetch false "));
        assertEquals(3003, code(results.get(2), "activate false "));
        assertEquals(3004, code(results.get(3), "fetchAndActivate false "));
        assertNull(helper.getConfigParam("welcome_message"));
        assertNull(helper.getAllConfigParams());
    }

    @Test
    public void defaultsComeFromTheXmlThenFromAMap() throws Exception {
        initialize();
        // With no template published, values come from the in-app defaults: three parameters, each
        // returned as a string.
        assertEquals("Welcome!", helper.getConfigParam("welcome_message"));
        JSONObject all = new JSONObject(helper.getAllConfigParams());
        assertEquals(3, all.length());
        assertEquals("100", all.get("max_energy"));
        assertEquals("true", all.get("daily_reward_enabled"));

        HashMap<String, Object> map = new HashMap<>();
        // An Integer put in the map is read back as the string "50"; the confirmation is results
        // entry 0 because initialize reports nothing to the delegate.
        map.put("level_cap", 50);
        helper.setConfigTemplate(map);
        idle();
        assertEquals("template true set hashmap Config Template successful", results.get(0));
        assertEquals("50", helper.getConfigParam("level_cap"));
    }

    @Test
    public void fetchedValuesWaitForActivate() throws Exception {
        publish("Hello from the server");
        initialize();
        // A fetch alone stores the new template, but getConfigParam keeps returning the default
        // until activateConfig runs.
        helper.fetchConfig();
        idle();
        assertEquals("fetch true fetch Config Template successful: ", results.get(0));
        assertEquals("Welcome!", helper.getConfigParam("welcome_message"));
        helper.activateConfig();
        idle();
        assertEquals("activate true activate Config Template successful: true", results.get(1));
        assertEquals("Hello from the server", helper.getConfigParam("welcome_message"));

        publish("Too soon");
        // Straight after the earlier fetch, fetch-and-activate reports success with a false
        // activation flag and leaves the old value in place.
        helper.fetchAndActivateConfig();
        idle();
        assertEquals("fetchAndActivate true fetch and activate Config Template successful: false", results.get(2));
        assertEquals("Hello from the server", helper.getConfigParam("welcome_message"));

        // Re-initializing resets the remote-config instance, after which the same call activates
        // the "Too soon" template.
        initialize();
        helper.fetchAndActivateConfig();
        idle();
        assertEquals("fetchAndActivate true fetch and activate Config Template successful: true", results.get(3));
        assertEquals("Too soon", helper.getConfigParam("welcome_message"));
    }

    @Test
    public void withoutATemplateAFetchFails() throws Exception {
        initialize();
        helper.fetchConfig();
        // Both calls run before idle, so their failures are recorded in call order; the extra
        // field of the first names the unset property.
        helper.fetchAndActivateConfig();
        idle();
        assertEquals(3002, code(results.get(0), "fetch false "));
        assertEquals("remote fetch fail no remote config server: firebase.remoteconfig.template is not set",
                new JSONObject(results.get(0).substring("fetch false ".length())).getString("extra"));
        assertEquals(3004, code(results.get(1), "fetchAndActivate false "));
    }
}
