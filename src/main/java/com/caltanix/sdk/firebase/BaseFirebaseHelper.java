package com.caltanix.sdk.firebase;

import com.caltanix.sdk.BaseModule;

/**
 * Base of the Firebase modules.
 */
public abstract class BaseFirebaseHelper extends BaseModule {
    protected boolean moduleInitialized;
}
