/*
 * Runnable that reports a finished save. It halts the music player if it is playing. Then, unless
 * the activity is finishing, it builds and shows a dialog naming the saved video, with an OK
 * button and a share button.
 */
package ui.handlers;

import android.app.Dialog;
import android.media.MediaPlayer;

import androidx.appcompat.app.AlertDialog;

import app.slideshow.main.helpers.NoOpDialogListener;
import app.slideshow.main.helpers.ShareVideoDialogListener;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class SavedVideoDialogTask implements Runnable {

    public final MainActivity activity;

    public final String videoName;

    public SavedVideoDialogTask(MainActivity activity, String videoName) {
        this.activity = activity;
        this.videoName = videoName;
    }

    @Override
    public void run() {
        // Interrupt music player
        MediaPlayer player = activity.musicPlayer;
        if (player != null && player.isPlaying()) {
            activity.musicPlayer.stop();
            activity.musicPlayer.reset();
        }

        // A finishing activity gets no dialog, but the music has still been stopped above.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.video_saved, videoName));
            builder.setPositiveButton(R.string.ok, new NoOpDialogListener());
            String shareLabel = activity.getString(R.string.share);
            ShareVideoDialogListener shareListener = new ShareVideoDialogListener(activity, videoName);
            builder.setNegativeButton(shareLabel, shareListener);
            // The new dialog replaces whatever filenameDialog held, so later code that dismisses
            // filenameDialog acts on this one.
            activity.filenameDialog = builder.create();
            Dialog dialog = activity.filenameDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
