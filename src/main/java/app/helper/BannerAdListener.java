package app.helper;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the banner only once an ad has filled it; until then it stays hidden.
 */
public class BannerAdListener extends AdListener {
    public final AdManager adManager;
    public final LinearLayout layout;

    public BannerAdListener(AdManager adManager, LinearLayout layout) {
        this.adManager = adManager;
        this.layout = layout;
    }

    @Override
    public void onAdLoaded() {
        adManager.bannerView.setVisibility(View.VISIBLE);
        // The container is recorded so that a remove-ads purchase can hide it.
        adManager.bannerContainer = layout;
        adManager.bannerShown = true;
    }
}
