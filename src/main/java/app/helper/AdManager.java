package app.helper;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The one shared ad manager: the banner that MainActivity shows and a purchase hides, and the
 * interstitial that the done button of the picker shows.
 */
public class AdManager {
    /**
     * Created once per main-process start by App.
     */
    public static AdManager instance;

    public final String interstitialUnitId;
    public AdView bannerView;
    /**
     * The layout that holds the banner; set once a banner has loaded.
     */
    public ViewGroup bannerContainer;
    public boolean bannerShown;
    public InterstitialAd interstitialAd;
    public boolean adReady;

    public AdManager(String interstitialUnitId) {
        this.interstitialUnitId = interstitialUnitId;
    }

    /**
     * Replaces the interstitial with a new one and requests its ad, so the next picker can show
     * it once it has loaded.
     */
    public void createInterstitial(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(interstitialUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        adReady = true;
    }
}
