/*
 * Stand-in for the AdMob mediation adapter class of the Google Mobile Ads SDK, an ad service that
 * is not rebuilt here: the app only names the class as the key of a request's extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
