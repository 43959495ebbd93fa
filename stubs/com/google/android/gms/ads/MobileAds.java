// Stand-in for the Google Mobile Ads MobileAds entry point: no ad service is rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Nothing to start: the stand-in talks to no ad server.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
