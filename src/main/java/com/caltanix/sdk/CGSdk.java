/*
 * Exposes the SDK's version, a constant string compiled into the class.
 */
package com.caltanix.sdk;

public class CGSdk {
    private static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
