/*
 * Holds a MainActivity as the VideoView's video callback, declaring nothing beyond that reference
 * and its constructor.
 */
package ui.handlers;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.view.VideoView;

public class VideoViewCallback implements VideoView.VideoCallback {

    public final MainActivity activity;

    public VideoViewCallback(MainActivity activity) {
        this.activity = activity;
    }

}
