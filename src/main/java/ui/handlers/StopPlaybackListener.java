package ui.handlers;

import android.view.View;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class StopPlaybackListener implements View.OnClickListener {

    public final MainActivity activity;

    public StopPlaybackListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the edit panel, puts the adapter's snapshot of the order back, and only then clears
     * the adapter's edit mode.
     */
    @Override
    public void onClick(View v) {
        activity.editorButtons.setVisibility(View.GONE);

        activity.frameAdapter.commitPending();

        activity.frameAdapter.editMode = false;
    }
}
