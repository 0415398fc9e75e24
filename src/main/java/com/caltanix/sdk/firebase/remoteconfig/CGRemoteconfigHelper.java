/*
 * Wraps Firebase Remote Config as one eagerly created shared instance for the SDK. initialize must
 * run first: it obtains the FirebaseRemoteConfig object, may apply a minimum fetch interval from
 * the params, loads defaults from an XML resource and requests an installation token in the
 * background. The public fetch, activate, fetch-and-activate and map-defaults operations complete
 * asynchronously and report to the registered Delegate with a success flag and either a text
 * message or a CGError serialized as JSON. Each of the config operations and readers checks that
 * the Firebase object exists before use, and reports or returns failure when it does not.
 * getConfigParam and getAllConfigParams read the activated values synchronously and return null on
 * failure.
 */
package com.caltanix.sdk.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.firebase.BaseFirebaseHelper;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;
import com.caltanix.sdk.utils.ResourceUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CGRemoteconfigHelper extends BaseFirebaseHelper {

    /**
     * Used as the tag for every log line this helper writes, through mLogUtils.
     */
    private final static String TAG = CGRemoteconfigHelper.class.getSimpleName();

    /**
     * Created when the class loads, so getInstance never returns null and all callers share the
     * same Firebase object, delegate and token.
     */
    private static CGRemoteconfigHelper instance = new CGRemoteconfigHelper();

    private static CGLogUtil mLogUtils = new CGLogUtil("firebase", TAG);

    /**
     * Despite the annotation, this stays null until initialize assigns it, and the other methods
     * depend on their null checks to detect that case.
     */
    @NonNull
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Minimum fetch interval in seconds, read from the init params; it is applied to Firebase only
     * when positive.
     */
    private long mMiniFetchInterval;

    public static CGRemoteconfigHelper getInstance() {
        return instance;
    }

    /**
     * Private so that the static instance is the only one.
     */
    private CGRemoteconfigHelper() {

    }

    /**
     * Any exception thrown while setting up is printed and swallowed, so callers never see it, and
     * the module is still marked initialized afterwards.
     */
    @Override
    public void initialize(JSONObject params) throws Exception {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // optLong falls back to 0 when the value is not numeric, so for example 3600 sets a
            // one-hour interval while "abc" or 0 leaves the Firebase default in place.
            if (params.has("mini_fetch_interval_time")) {
                mMiniFetchInterval = params.optLong("mini_fetch_interval_time");
                if (mMiniFetchInterval > 0) {
                    setConfigSettings(mMiniFetchInterval);
                }
            }
            // Looks up an XML resource by this name and installs it as in-app defaults; if the
            // resource is missing the failure is only logged.
            setConfigTemplate("remote_config_default_template");

            // getToken(true) forces a fresh installation token; the call returns immediately and
            // deviceToken stays null until this listener runs with a successful, non-null result.
            FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                @Override
                public void onComplete(@NonNull Task<InstallationTokenResult> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        deviceToken = task.getResult().getToken();
                        mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.v).logs("firebase config deviceToken: " + deviceToken).build());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try, so it becomes true even when the Firebase lookup or parameter
        // parsing failed.
        moduleInitialized = true;
    }
    /**
     * @see Delegate
     */
    private Delegate delegate;
    /**
     * @see Delegate
     */
    @ApiAnnotation(clazz = "CGRemoteconfigHelper")
    public void setDelegate(Delegate delegate) {
        // Every completion listener reads this field when it fires, not when the operation starts,
        // so a delegate set or cleared later still affects tasks already in flight.
        this.delegate = delegate;
    }

    /**
     * Builds settings carrying only the minimum fetch interval and applies them asynchronously;
     * the outcome goes only to the log, never to the delegate.
     */
    @ApiAnnotation(clazz = "CGRemoteconfigHelper")
    private void setConfigSettings(long interval) {
        try {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(interval)
                    .build();
            // Called from initialize after assignment, so this check only guards direct calls made
            // before initialization.
            if (mFirebaseRemoteConfig != null) {
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean result = task.isSuccessful();
                        // Records the interval as the event parameter and "true" or "fail" as the
                        // state so the log shows which value was applied.
                        mLogUtils.logToTerminal(mLogUtils.setBuilder()
                                .logType(CGLog.LogType.rum)
                                .logLevel(CGLog.LogLevel.m)
                                .methodName("setConfigParams")
                                .eTag("remote-set-config")
                                .eventParams(String.valueOf(interval))
                                .currentState(result ? "true" : "fail")
                                .logs(String.format("setConfigParams result: %s", result)).build());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set user param defined in xml
     *
     * @param configTemplate xml filename
     */
    @ApiAnnotation(clazz = "CGRemoteconfigHelper")
    private void setConfigTemplate(@NonNull String configTemplate) {
        // Resolves the resource id through the current activity; an id of 0 or less means the XML
        // was not found and no defaults are set.
        int configId = ResourceUtils.getXmlId(ContextUtils.getCurrentActivity(), configTemplate);
        // Both the Firebase object and a valid resource id are needed; otherwise the else branch
        // logs a failure tagged "local-set-config" instead of calling Firebase.
        if (mFirebaseRemoteConfig != null && configId > 0) {
            try {
                mFirebaseRemoteConfig.setDefaultsAsync(configId).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean result = task.isSuccessful();
                        mLogUtils.logToTerminal(mLogUtils.setBuilder()
                                .logType(CGLog.LogType.rum)
                                .logLevel(CGLog.LogLevel.m)
                                .methodName("setConfigTemplate")
                                .eTag("remote-set-config")
                                .currentState(result ? "true" : "fail")
                                .eventParams(configTemplate)
                                .logs(String.format("setConfigTemplate result: %s", result)).build());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLogUtils.logToTerminal(mLogUtils.setBuilder()
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.m)
                    .methodName("setConfigTemplate")
                    .eTag("local-set-config")
                    .eventParams(configTemplate)
                    .currentState("fail")
                    .logs("setConfigTemplate error!").build());
        }
    }

    /**
     * @param configTemplate Set user param defined in hashmap
     */
    @ApiAnnotation(clazz = "CGRemoteconfigHelper")
    public void setConfigTemplate(@NonNull HashMap<String, Object> configTemplate) {
        if (mFirebaseRemoteConfig != null) {
            try {
                mFirebaseRemoteConfig.setDefaultsAsync(configTemplate).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Without a delegate the result is still logged below but no caller is
                        // told.
                        if (delegate != null) {
                            if (task.isSuccessful()) {
                                delegate.onConfigTemplateResult(true, "set hashmap Config Template successful");
                            } else {

                                // The exception message is attached as extra detail when the task
                                // failed with one, so the JSON sent to the delegate explains the
                                // cause.
                                CGError error = CGError.RemoteConfigTemplateFail;
                                if (task.getException() != null) {
                                    error.setExtra("set Config Template fail " + task.getException().getMessage());
                                }

                                delegate.onConfigTemplateResult(false, error.toJsonString());
                            }
                        }

                        boolean result = task.isSuccessful();
                        mLogUtils.logToTerminal(mLogUtils.setBuilder()
                                .logType(CGLog.LogType.rum)
                                .logLevel(CGLog.LogLevel.m)
                                .methodName("setConfigTemplate")
                                .eTag("remote-set-config")
                                .currentState(result ? "true" : "fail")
                                .logs(String.format("setConfigTemplate result: %s", result)).build());
                    }
                });
            } catch (Exception e) {
                // Reached only when setDefaultsAsync itself throws before a task exists, so no
                // listener will fire; the delegate is notified here instead.
                mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("current FirebaseRemoteConfig init exception!!!").build());

                if (delegate != null) {
                    CGError error = CGError.RemoteConfigTemplateFail;
                    error.setExtra(e.getMessage());
                    delegate.onConfigTemplateResult(false, error.toJsonString());
                }

                e.printStackTrace();
            }
        } else {
            // initialize has not run or did not obtain the Firebase object, so failure is reported
            // at once without any detail.
            mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("current FirebaseRemoteConfig not init!!!").build());

            if (delegate != null) {
                delegate.onConfigTemplateResult(false, CGError.RemoteConfigTemplateFail.toJsonString());
            }
        }
    }

    /**
     * Written only by the token listener set up in initialize; it remains null until that
     * asynchronous call succeeds.
     */
    private String deviceToken;

    /**
     * Logs and returns the current token, which may still be null if read before the token request
     * finishes.
     */
    private String getDeviceToken()
    {
        mLogUtils.logToTerminal(mLogUtils.setBuilder().logLevel(CGLog.LogLevel.d).logs("mToken: " + deviceToken).build());

        return deviceToken;
    }

    /**
     * Clears Firebase's stored config and returns to defaults; there is no null check, so calling
     * this before initialize throws a NullPointerException that the catch absorbs, and the outcome
     * is only logged.
     */
    private void resetConfigTemplate() {
        try {
            mFirebaseRemoteConfig.reset().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    boolean result = task.isSuccessful();
                    mLogUtils.logToTerminal(mLogUtils.setBuilder()
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.m)
                            .methodName("resetConfigTemplate")
                            .eTag("remote-set-config")
                            .currentState(result ? "true" : "fail")
                            .logs(String.format("resetConfigTemplate result: %s", result)).build());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the latest values without making them visible; getConfigParam keeps returning the
     * previous active values until activateConfig or fetchAndActivateConfig runs.
     */
    public void fetchConfig() {
        if (mFirebaseRemoteConfig != null) {
            try {
                mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(delegate!=null)
                        {
                            if (task.isSuccessful()) {

                                // The success message has nothing appended after the colon, unlike
                                // the activate paths.
                                delegate.onFetchResult(true, "fetch Config Template successful: ");
                            } else {

                                CGError error = CGError.RemoteConfigFetchFail;
                                if (task.getException() != null) {
                                    error.setExtra("remote fetch fail " + task.getException().getMessage());
                                }

                                delegate.onFetchResult(false, error.toJsonString());
                            }
                        }

                        // Written whether or not a delegate is set, and without the success flag.
                        mLogUtils.logToTerminal(mLogUtils.setBuilder().logLevel(CGLog.LogLevel.d).logs("fetch Config Template result: ").build());
                    }
                });
            } catch (Exception e) {
                mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("current FirebaseRemoteConfig fetch exception!!!").build());

                if (delegate != null) {
                    CGError error = CGError.RemoteConfigFetchFail;
                    error.setExtra(e.getMessage());
                    delegate.onFetchResult(false, error.toJsonString());
                }

                e.printStackTrace();
            }
        } else {
            mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("current FirebaseRemoteConfig not init!!!").build());

            if (delegate != null) {
                delegate.onFetchResult(false, CGError.RemoteConfigFetchFail.toJsonString());
            }
        }
    }

    /**
     * Makes the last fetched values active, so the getters see them from then on; the delegate
     * receives the task's Boolean result appended to the success text.
     */
    public void activateConfig() {
        if (mFirebaseRemoteConfig != null) {
            try {
                mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // The task is checked for null before use, and a failed task is treated
                        // the same as a missing one.
                        boolean result = task != null && task.isSuccessful();
                        if(delegate!=null)
                        {
                            if (result) {

                                // getResult() is read only after success is confirmed, so the
                                // Boolean returned by Firebase is present to be appended here.
                                delegate.onActivateResult(true, "activate Config Template successful: " + task.getResult().toString());
                            } else {

                                CGError error = CGError.RemoteConfigActivateFail;
                                if (task.getException() != null) {
                                    error.setExtra("remote activate fail " + task.getException().getMessage());
                                }

                                delegate.onActivateResult(false, error.toJsonString());
                            }
                        }
                        mLogUtils.logToTerminal(mLogUtils.setBuilder().logLevel(CGLog.LogLevel.d).logs("activateConfig Config result: " + result).build());
                    }
                });
            } catch (Exception e) {
                mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("current FirebaseRemoteConfig activate exception!!!").build());

                if (delegate != null) {
                    CGError error = CGError.RemoteConfigActivateFail;
                    error.setExtra(e.getMessage());
                    delegate.onActivateResult(false, error.toJsonString());
                }

                e.printStackTrace();
            }
        } else {
            mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("current FirebaseRemoteConfig not init!!!").build());

            if (delegate != null) {
                delegate.onActivateResult(false, CGError.RemoteConfigActivateFail.toJsonString());
            }
        }
    }

    /**
     * Runs fetch and activate as one Firebase task, so one callback replaces the separate fetch
     * and activate results; failures carry their own error code.
     */
    public void fetchAndActivateConfig() {
        if (mFirebaseRemoteConfig != null) {
            try {
                mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // Same null and success check as activateConfig; the Boolean result is
                        // read only on the success branch.
                        boolean result = task != null && task.isSuccessful();
                        if (delegate != null) {
                            if (result) {
                                delegate.onFetchAndActivateResult(true, "fetch and activate Config Template successful: " + task.getResult().toString());
                            } else {
                                CGError error = CGError.RemoteConfigFetchAndActivateFail;
                                if (task.getException() != null) {
                                    error.setExtra("remote fetch and activate fail " + task.getException().getMessage());
                                }

                                delegate.onFetchAndActivateResult(false, error.toJsonString());
                            }
                        }

                        mLogUtils.logToTerminal(mLogUtils.setBuilder().logLevel(CGLog.LogLevel.d).logs("fetchAndActivateConfig Config result: " + result).build());
                    }
                });
            } catch (Exception e) {
                mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("current FirebaseRemoteConfig fecthandactivate exception!!!").build());

                if (delegate != null) {
                    CGError error = CGError.RemoteConfigFetchAndActivateFail;
                    error.setExtra(e.getMessage());
                    delegate.onFetchAndActivateResult(false, error.toJsonString());
                }

                e.printStackTrace();
            }
        } else {
            mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("current FirebaseRemoteConfig not init!!!").build());

            if (delegate != null) {
                delegate.onFetchAndActivateResult(false, CGError.RemoteConfigFetchAndActivateFail.toJsonString());
            }
        }
    }

    /**
     * Returns the active value for the key as a string, or null if Firebase is not initialized or
     * the lookup throws; for an unknown key Firebase returns its static default, an empty string,
     * not null.
     */
    public String getConfigParam(@NonNull String key) {
        String s = null;
        try {
            if (mFirebaseRemoteConfig != null) {
                s = mFirebaseRemoteConfig.getString(key);
            } else {
                mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("getConfigParam fail, current FirebaseRemoteConfig not init!!!").build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Serializes every active key to a JSON object whose values are all strings, for example a
     * numeric parameter 5 becomes {"limit":"5"}; returns null if Firebase is not initialized or
     * reading fails.
     */
    public String getAllConfigParams() {
        if (mFirebaseRemoteConfig != null) {
            try {
                JSONObject all = new JSONObject();

                Map<String, FirebaseRemoteConfigValue> allSet = mFirebaseRemoteConfig.getAll();

                for (String key : allSet.keySet()) {
                    try {
                        // The value's string is stored. A key whose put throws is skipped and
                        // does not abort the rest.
                        all.put(key, allSet.get(key).asString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An empty config yields "{}", not null, so callers can tell an empty result from
                // an uninitialized one.
                return all.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLogUtils.logToTerminal(mLogUtils.setTerminalBuilder().logLevel(CGLog.LogLevel.d).logs("getAllConfigParams fail, current FirebaseRemoteConfig not init!!!").build());
        }

        return null;
    }

    /**
     * Returns the active keys starting with the prefix; with no null check on the Firebase object,
     * a call before initialize throws, which the catch turns into a null result.
     */
    private Set<String> getConfigKeysByPrefix(@NonNull String prefix) {
        try {
            return mFirebaseRemoteConfig.getKeysByPrefix(prefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * @see CGRemoteconfigHelper#setDelegate(Delegate)
     */
    public interface Delegate {
        /**
         * This function will be called when setting the hashmap config template is finished,
         * showing the result is successful or fail
         *
         * @param success If setting the template is successful
         * @param message What message
         */
        void onConfigTemplateResult(boolean success, String message);

        /**
         * This function will be called when FirebaseRemoteConfig fetch() is finished,
         * showing the fetch result is successful or fail
         *
         * @param success If fetch() is successful
         * @param message What message
         */
        void onFetchResult(boolean success, String message);

        /**
         * This function will be called when FirebaseRemoteConfig activate() is finished,
         * showing the activate result is successful or fail
         *
         * @param success If activate() is successful
         * @param message What message
         */
        void onActivateResult(boolean success, String message);

        /**
         * This function will be called when FirebaseRemoteConfig fetchAndActivate() is finished,
         * showing the fetch and activate result is successful or fail
         *
         * @param success If fetchAndActivateConfig() is successful
         * @param message What message
         */
        void onFetchAndActivateResult(boolean success, String message);
    }
}
