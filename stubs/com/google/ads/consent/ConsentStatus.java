package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's ConsentStatus (Google's EU consent library).
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
