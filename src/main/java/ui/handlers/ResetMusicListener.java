/*
 * Turns music off from a click: clears the activity's musicPath, refreshes the music label text,
 * and halts the player if it is playing.
 */
package ui.handlers;

import android.media.MediaPlayer;
import android.view.View;

import app.slideshow.util.MediaUtils;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class ResetMusicListener implements View.OnClickListener {

    public final MainActivity activity;

    public ResetMusicListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Music off
        activity.musicPath = null;
        // A null musicPath means no music, and musicLabel shows null as off.
        activity.musicText.setText(activity.getString(R.string.current_music, MediaUtils.musicLabel(activity, null)));

        MediaPlayer player = activity.musicPlayer;
        // Stop and reset run only while the player is playing; a null, paused or idle player is
        // left as it is. reset returns the player to its idle state, ready for a new source.
        if (player != null && player.isPlaying()) {
            activity.musicPlayer.stop();
            activity.musicPlayer.reset();
        }
    }
}
