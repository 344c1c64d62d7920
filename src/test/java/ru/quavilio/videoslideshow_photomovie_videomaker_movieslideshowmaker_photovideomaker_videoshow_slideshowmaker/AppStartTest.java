/*
 * Builds MainActivity the way Android starts it and checks the first screen: mode 0 with the
 * editor panel shown and the pictures panel and toolbar hidden, a banner placed in ad_view but
 * still hidden, and a billing manager that is not connected. It then draws the whole window into a
 * bitmap and saves it as a PNG; FileOutputStream throws unless the target folder already exists
 * under the working directory.
 */
package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import app.helper.AdManager;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

/**
 * Starts the app as Android does and writes a picture of the first screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startOpensTheEditorWithAHiddenBannerAndNoBilling() throws Exception {
        // The application object comes from the manifest, so App is expected rather than a plain
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work the start posted before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.mode);
        assertEquals(View.VISIBLE, activity.editorPanel.getVisibility());
        assertEquals(View.GONE, activity.picturesPanel.getVisibility());
        assertEquals(View.GONE, activity.toolbar.getVisibility());

        // The banner is built in ad_view and requested, but no ad fills it here.
        AdManager ads = AdManager.instance;
        assertNotNull(ads.bannerView);
        assertEquals(activity.findViewById(R.id.ad_view), ads.bannerView.getParent());
        assertEquals(View.GONE, ads.bannerView.getVisibility());
        assertFalse(ads.bannerShown);

        // There is no Play Store here: the billing setup ends as billing unavailable.
        assertFalse(activity.billingClient.connected);
        assertFalse(activity.billingClient.billingClient.a());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; a width or height of zero would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
