/*
 * On click, either shows the loaded interstitial ad or, when no ad is shown, goes straight to
 * MainActivity.setupFrames.
 */
package ui.handlers;

import android.view.View;

import app.helper.AdManager;
import app.slideshow.util.MediaUtils;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class InterstitialAdListener implements View.OnClickListener {

    public final MainActivity activity;

    public InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean adShown = false;
        // All four must hold: AD_REMOVED, read with a default of false, is false, and the shared
        // ad exists, is loaded and is flagged ready. A true AD_REMOVED always skips the ad.
        if (!MediaUtils.getPrefBoolean(activity, "AD_REMOVED", false)
                && AdManager.instance.interstitialAd != null
                && AdManager.instance.interstitialAd.isLoaded()
                && AdManager.instance.adReady ) {
            AdManager.instance.interstitialAd.show();
            adShown = true;
        }

        if (!adShown) {
            MainActivity.setupFrames(activity);
        }
    }
}
