// Stand-in for the Google Mobile Ads AdRequest: no ad service is rebuilt here.
package com.google.android.gms.ads;

/**
 * A request for one banner; it carries nothing, as the stand-in has no ad to give.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
