package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's interstitial ad type: AndroidLauncher only declares a field of it,
 * so this plain type lets the launcher compile. It shows no ad.
 */
public class InterstitialAd {
}
