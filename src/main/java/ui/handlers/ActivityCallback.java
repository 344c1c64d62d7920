/*
 * Keeps a reference to a MainActivity and serves as a FrameAdapter frame event listener without
 * declaring any methods itself.
 */
package ui.handlers;

import app.ui.picker.FrameAdapter;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class ActivityCallback implements FrameAdapter.FrameEventListener {

    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
