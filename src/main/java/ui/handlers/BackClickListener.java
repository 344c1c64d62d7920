/*
 * Forwards each click to the static MainActivity.goBack with the activity stored here; which view
 * was clicked plays no part.
 */
package ui.handlers;

import android.view.View;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class BackClickListener implements View.OnClickListener {

    /**
     * Set once; the listener never swaps activities.
     */
    public final MainActivity activity;

    public BackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.goBack(activity);
    }
}
