package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.slideshow.util.MediaUtils;
import app.ui.picker.PictureAdapter;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

/**
 * Drives the app in tests: starts it as Android does, writes pictures, and lets the main looper run.
 */
public final class AppDriver {

    /**
     * App comes from the manifest; MainActivity goes through create, start and resume. The
     * preferences that MediaUtils keeps from an earlier test's app are dropped first.
     */
    public static ActivityController<MainActivity> start() {
        MediaUtils.prefs = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs what the main looper has due, layout passes included.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Registers a minute of media at the path with the shadow player, as the device would play it.
     */
    public static void playable(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * A square PNG of one colour.
     */
    public static File picture(File folder, String name, int color) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Makes slides as the picker does: the paths go into the picture strip and done is tapped.
     */
    public static void pick(MainActivity activity, File... pictures) {
        activity.mode = 1;
        activity.pictureAdapter = new PictureAdapter(new MainActivity.PictureRemoveHandler(activity));
        for (File picture : pictures) {
            activity.pictureAdapter.paths.add(picture.getAbsolutePath());
        }
        activity.doneButton.performClick();
        idle();
    }
}
