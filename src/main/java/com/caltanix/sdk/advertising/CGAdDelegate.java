package com.caltanix.sdk.advertising;

/**
 * Receives an ad helper's results; each ad network's helper reports through it.
 */
public interface CGAdDelegate {
}
