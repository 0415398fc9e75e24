/*
 * Builds a minimal anonymous BaseAdvertisingHelper subclass with a null delegate and an empty
 * initialize. It then checks that loading a rewarded video for placement "main" still leaves
 * isAdLoaded false.
 */
package com.caltanix.sdk.advertising;

import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

public class BaseAdvertisingHelperTest {

    @Test
    public void aSubclassReportsNoAdLoadedByDefault() {
        BaseAdvertisingHelper helper = new BaseAdvertisingHelper() {
            @Override
            protected CGAdDelegate getDelegate() {
                return null;
            }

            @Override
            public void initialize(JSONObject config) {
            }
        };
        helper.loadAd(AdFunction.RewardedVideo, "main");
        assertFalse(helper.isAdLoaded(AdFunction.RewardedVideo, "main"));
    }
}
