// Stand-in for the Google Mobile Ads AdListener: no ad service is rebuilt here.
package com.google.android.gms.ads;

/**
 * Told how a banner's load ended. The stand-in's AdView only ever reports a failed load.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
