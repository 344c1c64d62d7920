/*
 * Forwards each click to the static MainActivity.startEditing with the activity stored here; the
 * clicked view is ignored.
 */
package ui.handlers;

import android.view.View;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class SortFramesClickListener implements View.OnClickListener {

    /**
     * Passed as the argument of the static call.
     */
    public final MainActivity activity;

    public SortFramesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.startEditing(activity);
    }
}
