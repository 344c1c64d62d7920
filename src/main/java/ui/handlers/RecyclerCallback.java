/*
 * Holds a MainActivity as an IconLoader callback for RecyclerView view holders, declaring nothing
 * beyond that reference and its constructor.
 */
package ui.handlers;

import androidx.recyclerview.widget.RecyclerView;

import image.cache.IconLoader;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class RecyclerCallback implements IconLoader.Callback<RecyclerView.ViewHolder> {

    public final MainActivity activity;

    public RecyclerCallback(MainActivity activity) {
        this.activity = activity;
    }
}
