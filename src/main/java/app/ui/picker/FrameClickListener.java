/*
 * Opens the settings panel for a tapped slide when the strip is not in edit mode. It records the
 * slide as the activity's selectedFrame, fills the duration and transition controls from it, and
 * marks its transition in the TransitionAdapter. The adapter's listener must be an
 * ActivityCallback to reach the activity.
 */
package app.ui.picker;

import android.view.View;

import app.model.Dimensions;
import app.model.Slide;
import ui.handlers.ActivityCallback;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class FrameClickListener implements View.OnClickListener {
    public final FrameAdapter.FrameHolder holder;
    public final Slide slide;

    public FrameClickListener(FrameAdapter.FrameHolder holder, Slide slide) {
        this.holder = holder;
        this.slide = slide;
    }

    // Here we handle click on frame layout.
    @Override
    public void onClick(View view) {
        FrameAdapter adapter = holder.adapter;
        // In edit mode frames act as drag handles, so taps do nothing.
        if (!adapter.editMode) {
            FrameAdapter.FrameEventListener listener = adapter.listener;
            MainActivity activity = ((ActivityCallback) listener).activity;
            // Stored first because the following lines, and later TransitionClickListener, read
            // the slide through activity.selectedFrame.
            activity.selectedFrame = this.slide;
            activity.hideAllPanels();
            activity.frameSettings.setVisibility(View.VISIBLE);
            // The cast applies to the duration before the division, so the integer division
            // truncates: 3500 sets progress 3 and 999 sets 0.
            activity.frameTimeSeekBar.setProgress((int) activity.selectedFrame.duration / 1000);
            activity.transitionSeekBar.setProgress((int) activity.selectedFrame.transitionDuration / 1000);
            activity.frameTimeText.setText(activity.getString(R.string.frame_time,
                    (int) activity.selectedFrame.duration / 1000));
            activity.transitionTimeText.setText(activity.getString(R.string.transition_time,
                    (int) activity.selectedFrame.transitionDuration / 1000));

            TransitionAdapter transitionAdapter = activity.transitionAdapter;
            int transition = activity.selectedFrame.transition;
            // clearSelection unmarks the earlier choice. The loop then marks the first transition
            // whose height equals the slide's id; if none matches, no transition stays selected.
            transitionAdapter.clearSelection();
            // Mark the slide's transition as selected
            for (Dimensions item : transitionAdapter.transitions) {
                if (item.height == transition) {
                    item.selected = true;
                    transitionAdapter.notifyItemChanged(transitionAdapter.transitions.indexOf(item));
                    break;
                }
            }
        }
    }
}
