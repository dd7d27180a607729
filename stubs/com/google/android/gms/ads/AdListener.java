// Plain stand-in for Google Mobile Ads' AdListener; no ad network is reachable here.
package com.google.android.gms.ads;

/**
 * Only two callbacks exist here, while the library's AdListener also has onAdOpened and
 * onAdClosed.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
