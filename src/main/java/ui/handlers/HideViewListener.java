/*
 * Click handler that sets the activity's frameSettings view to GONE, so it is hidden and takes no
 * layout space; further clicks change nothing more.
 */
package ui.handlers;

import android.view.View;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class HideViewListener implements View.OnClickListener {

    public final MainActivity activity;

    public HideViewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.frameSettings.setVisibility(View.GONE);
    }
}
