package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener (pre-20 API); the app overrides what it needs.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
