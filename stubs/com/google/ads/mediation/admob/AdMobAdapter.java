package com.google.ads.mediation.admob;

/**
 * Stand-in for AdMob's AdMobAdapter, which the app only names as the key of its network extras.
 */
public final class AdMobAdapter {
}
