/*
 * Hides the activity's audio settings panel on each click, whichever view was tapped.
 */
package ui.handlers;

import android.view.View;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class MusicCloseListener implements View.OnClickListener {

    public final MainActivity activity;

    public MusicCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GONE, unlike INVISIBLE, also frees the panel's space in the layout; nothing here shows
        // the panel again.
        activity.audioSettings.setVisibility(View.GONE);
    }
}
