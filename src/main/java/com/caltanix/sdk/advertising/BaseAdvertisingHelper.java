/*
 * Provides a base advertising module whose ad, consent, delegate and lifecycle methods do nothing
 * by default, with isAdLoaded reporting false, so a subclass overrides only what its ad network
 * needs. Subclasses must supply initialize and getDelegate. The helperInitialized and helperConfig
 * fields are left for subclasses to set.
 */
package com.caltanix.sdk.advertising;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.caltanix.sdk.BaseModule;

import org.json.JSONObject;

public abstract class BaseAdvertisingHelper extends BaseModule {
    protected boolean helperInitialized;
    protected JSONObject helperConfig;

    protected abstract CGAdDelegate getDelegate();

    @Override
    public abstract void initialize(JSONObject config) throws Exception;

    public void loadAd(@NonNull AdFunction function, String placement) {
    }

    public void showAd(@NonNull AdFunction function, String placement) {
    }

    /**
     * Default for helpers that never load ads, so callers see every placement as not ready.
     */
    public boolean isAdLoaded(AdFunction function, String placement) {
        return false;
    }

    public void setDelegate(CGAdDelegate delegate) {
    }

    public void shouldShowConsentDialog() {
    }

    public void showConsentDialog() {
    }

    /** Lifecycle hooks */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }
}
