package app.media;

import java.io.File;

import app.slideshow.util.MediaUtils;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

/**
 * Runs an AudioConvertTask off the main thread and hands the result back on the main thread: the
 * converted file becomes the music and plays, as a picked AAC file does, or the task's listener
 * gets the error.
 */
public class AudioConvertRunnable implements Runnable {
    public final AudioConvertTask task;

    public AudioConvertRunnable(AudioConvertTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final MainActivity activity = task.activity;
        try {
            final File converted = task.convert();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.musicPath = converted.getAbsolutePath();
                    activity.musicText.setText(activity.getString(R.string.current_music, MediaUtils.musicLabel(activity, activity.musicPath)));
                    if (activity.musicPlayer != null) {
                        activity.playMusic();
                    }
                }
            });
        } catch (final Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    task.listener.onError(e);
                }
            });
        }
    }
}
