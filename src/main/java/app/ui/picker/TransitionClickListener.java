/*
 * Selects a tapped transition and applies its id to the slide being edited. Clearing the old
 * selection first keeps a single highlighted item. The new row's background is set directly, and
 * its selected flag keeps the highlight when the row is rebound.
 */
package app.ui.picker;

import android.view.View;

import app.model.Dimensions;
import app.model.Slide;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity.TransitionHandler;

public class TransitionClickListener implements View.OnClickListener {
    public final TransitionAdapter.TransitionHolder holder;
    public final Dimensions transition;

    public TransitionClickListener(TransitionAdapter.TransitionHolder holder, Dimensions transition) {
        this.holder = holder;
        this.transition = transition;
    }

    @Override
    public void onClick(View view) {
        // A tap on the transition that is already selected changes nothing.
        if (!transition.selected) {
            holder.adapter.clearSelection();
            // Select current
            this.transition.selected = true;
            // Change border colour
            this.holder.container.setBackgroundResource(R.drawable.selected_folder_bg);
            TransitionAdapter.TransitionListener listener = holder.adapter.listener;
            int transitionId = transition.height;
            MainActivity activity = ((TransitionHandler) listener).activity;
            // Apply the transition to the slide being edited
            Slide slide = activity.selectedFrame;
            // Without a selected slide only the highlight changes. Otherwise the slide's
            // transition is set before updateSelectedFrame is called, so that call sees the new
            // id.
            if (slide != null) {
                slide.transition = transitionId;
                activity.updateSelectedFrame();
            }
        }
    }
}
