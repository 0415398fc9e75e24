/*
 * Reads string values from the SDK's private shared-preferences file.
 */
package com.caltanix.sdk.utils;

import android.content.Context;

/**
 * The SDK's stored values.
 */
public class LocalStorageUtils {
    static final String PREFERENCES_NAME = "cg_sdk_storage";

    /**
     * Returns defaultValue when the key has never been stored.
     */
    public static String retrieve(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
