package com.caltanix.sdk;

import android.content.Intent;

import org.json.JSONObject;

/**
 * A module of the SDK: initialized with its config, then told of the host activity's lifecycle.
 * The lifecycle hooks do nothing unless a module overrides them.
 */
public abstract class BaseModule {

    public abstract void initialize(JSONObject config) throws Exception;

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
