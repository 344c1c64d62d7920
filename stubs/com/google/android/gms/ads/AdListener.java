// Stand-in for AdMob, which is not served: there is no ad network here, so no ad ever fills.
package com.google.android.gms.ads;

/**
 * The ad callbacks; each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
