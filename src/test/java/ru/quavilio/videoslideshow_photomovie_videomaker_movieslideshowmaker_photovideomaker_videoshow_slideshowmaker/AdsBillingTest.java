/*
 * Drives MainActivity through AppDriver to check where ads, billing, sharing and the lifecycle
 * meet: the remove-ads purchase, setup error toasts, the interstitial that leads on to slides, the
 * share chooser, and what pause, resume and destroy stop and restart. Each test starts a fresh
 * activity, and tests that need a connected billing client call connect, which wires the manager's
 * client by hand. Ad callbacks are fired by reading each ad's adListener field through reflection,
 * since no ad is served here.
 */
package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

import app.billing.BillingManager;
import app.helper.AdManager;
import app.slideshow.util.MediaUtils;
import c.a.a.a.d_2;
import c.a.a.a.g;
import c.a.a.a.h;
import c.a.a.a.j;
import c.a.a.a.t;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsBillingTest {
    /**
     * Kept so a test can step the activity through pause, resume, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Each test gets a newly started activity, with MediaUtils' cached preferences cleared
        // first.
        controller = AppDriver.start();
        activity = controller.get();
    }

    @Test
    public void removeAdsLaunchesUnpaidAndOnlyAPurchaseHidesTheBanner() throws Exception {
        BillingManager billing = activity.billingClient;
        d_2 client = connect(billing);
        // Puts details for remove_ads_v1 into the manager's cache, so the click has a product to
        // launch.
        billing.skuDetails.put("remove_ads_v1", new j("{\"productId\":\"remove_ads_v1\"}"));
        activity.findViewById(R.id.iv_ads).performClick();
        // The launch does not complete here; the manager logs under the tag BillingClient that
        // remove_ads_v1 was not launched, and AD_REMOVED stays false.
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(log -> log.msg.contains("remove_ads_v1 not launched")));
        assertFalse(MediaUtils.getPrefBoolean(activity, "AD_REMOVED", false));

        // Were the ad network to fill the banner, it would show in ad_view.
        AdView banner = AdManager.instance.bannerView;
        ((AdListener) ReflectionHelpers.getField(banner, "adListener")).onAdLoaded();
        // Firing onAdLoaded by hand makes the banner visible and sets bannerShown.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(AdManager.instance.bannerShown);

        // A purchase whose JSON carries purchaseState 4 is not taken as bought: AD_REMOVED stays
        // false and ad_view stays visible.
        billing.processPurchases(Collections.singletonList(new h("{\"productId\":\"remove_ads_v1\",\"purchaseState\":4,\"purchaseToken\":\"p\"}")));
        assertFalse(MediaUtils.getPrefBoolean(activity, "AD_REMOVED", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());

        client.m = true;
        client.purchases.add(new h("{\"productId\":\"remove_ads_v1\",\"purchaseToken\":\"t\"}"));
        // The client's list now holds a purchase with no purchaseState; processing it records
        // AD_REMOVED, hides ad_view and drops the banner.
        billing.processPurchases(new java.util.ArrayList<>(client.purchases));
        assertTrue(MediaUtils.getPrefBoolean(activity, "AD_REMOVED", false));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
        assertNull(AdManager.instance.bannerView);
        assertFalse(AdManager.instance.bannerShown);
        // The purchase is consumed on the client's executor.
        client.t.shutdown();
        client.t.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(client.purchases.isEmpty());

        // With the ads removed, a new screen builds no banner.
        AppDriver.start();
        assertNull(AdManager.instance.bannerView);
    }

    @Test
    public void setupResultsReachTheUserAsBillingManagerMapsThem() {
        // Codes -1 and 2 each show their own toast text; the toast record is reset before code 3,
        // so a count of 0 proves that code shows none.
        activity.billingClient.handleSetupError(new g(-1));
        assertEquals(activity.getString(R.string.err_service_disconnected), ShadowToast.getTextOfLatestToast());
        activity.billingClient.handleSetupError(new g(2));
        assertEquals(activity.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.billingClient.handleSetupError(new g(3));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void afterAnInterstitialClosesThePicturesBecomeSlidesAndAnotherIsPrepared() throws Exception {
        // A red picture under external Pictures, with the storage permission granted before the
        // add-pictures button is tapped.
        File picture = AppDriver.picture(new File(Environment.getExternalStorageDirectory(), "Pictures"), "p.png", Color.RED);
        AppDriver.grantStorage();
        activity.findViewById(R.id.iv_add_pictures).performClick();
        AppDriver.idle();
        // The path is put straight into the picker strip, as a user's choice would put it.
        activity.pictureAdapter.paths.add(picture.getAbsolutePath());

        InterstitialAd shown = AdManager.instance.interstitialAd;
        ((AdListener) ReflectionHelpers.getField(shown, "adListener")).onAdClosed();
        // Closing the interstitial returns to mode 0 with the picked picture as the first slide,
        // and a new, ready interstitial replaces the one that was shown.
        assertEquals(0, activity.mode);
        assertEquals(picture.getAbsolutePath(), MainActivity.frames.get(0).path);
        assertNotSame(shown, AdManager.instance.interstitialAd);
        assertTrue(AdManager.instance.adReady);
    }

    @Test
    public void shareSendsTheAppTextThroughAChooser() {
        // The tap starts one chooser whose inner intent is a plain-text send; its text is
        // share_message and share_text joined by a space.
        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_message) + " " + activity.getString(R.string.share_text),
                send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void pauseResumeAndDestroyLookAfterMusicDialogsBannerBillingAndLoader() throws Exception {
        // A cache path registered as a minute of playable audio, then played as the music.
        String music = new File(activity.getCacheDir(), "song.aac").getAbsolutePath();
        AppDriver.playable(music);
        activity.musicPath = music;
        activity.playMusic();
        // One picked picture makes a slide, and tapping save then opens the filename dialog that
        // the pause below hides.
        AppDriver.pick(activity, AppDriver.picture(new File(Environment.getExternalStorageDirectory(), "Pictures"), "p.png", Color.RED));
        activity.findViewById(R.id.iv_video_save).performClick();
        AdView banner = AdManager.instance.bannerView;

        // Pausing stops the music, hides the dialog, pauses the banner and detaches the purchase
        // listener from the billing manager.
        controller.pause();
        assertFalse(activity.musicPlayer.isPlaying());
        assertFalse(activity.filenameDialog.isShowing());
        assertTrue(ReflectionHelpers.<Boolean>getField(banner, "paused"));
        assertNull(activity.billingClient.listener);

        // Resuming undoes each step: music plays, the dialog shows again, the banner runs and
        // purchaseListener is attached again.
        controller.resume();
        assertTrue(activity.musicPlayer.isPlaying());
        assertTrue(activity.filenameDialog.isShowing());
        assertFalse(ReflectionHelpers.<Boolean>getField(banner, "paused"));
        assertSame(activity.purchaseListener, activity.billingClient.listener);

        // A dialog that was closed before the pause stays closed.
        AlertDialog dialog = activity.filenameDialog;
        // The negative button closes the dialog; idling lets the dismissal run before it is
        // checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertFalse(dialog.isShowing());
        controller.pause().resume();
        assertFalse(dialog.isShowing());

        // Connected by hand, so destroy has a live connection to end.
        d_2 client = connect(activity.billingClient);
        t connection = client.g;
        // A message due in a minute on the background handler; destroy is expected to remove it.
        MainActivity.backgroundThread.handler.sendEmptyMessageDelayed(0, 60000);
        // Destroy ends the connection, clears the manager's client and the music player, and
        // removes the pending message.
        controller.pause().stop().destroy();
        assertEquals(3, client.a);
        assertTrue(connection.b);
        assertNull(connection.c_4);
        assertNull(activity.billingClient.billingClient);
        assertNull(activity.musicPlayer);
        assertFalse(MainActivity.backgroundThread.handler.hasMessages(0));
    }

    /**
     * A test's own call: the client acts as if the Play Store had connected it.
     */
    private static d_2 connect(BillingManager billing) {
        // The cast throws ClassCastException unless BillingManager built a d_2.
        d_2 client = (d_2) billing.billingClient;
        client.g = new t(client, null);
        client.g.onServiceConnected(null, null);
        client.f = new Object();
        billing.connected = true;
        return client;
    }
}
