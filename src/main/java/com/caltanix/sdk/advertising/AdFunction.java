package com.caltanix.sdk.advertising;

/**
 * The kinds of ad a helper loads and shows.
 */
public enum AdFunction {
    Banner, Interstitial, RewardedVideo
}
