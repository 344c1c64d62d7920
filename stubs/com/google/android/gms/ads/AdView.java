// Stand-in for AdMob, which is not served: there is no ad network here, so no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner view. A load fills nothing and tells the listener so.
 */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
