/*
 * Holds the signed-in user's id, fixed when the object is built.
 */
package com.caltanix.sdk.internal;

/**
 * The signed-in user.
 */
public class UserInfo {
    private final String uid;

    public UserInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
