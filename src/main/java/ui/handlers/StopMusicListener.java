package ui.handlers;

import android.view.View;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class StopMusicListener implements View.OnClickListener {

    public final MainActivity activity;

    public StopMusicListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cancels render process and go back to playback
        if (activity.videoRenderer != null) {
            // The exporter reads the flag before each slide, so it stops after the current one and
            // saves what it has encoded. It is not interrupted: that would close its file channel
            // and lose the video.
            activity.videoRenderer.running = false;
            // With no renderer, the render panel stays as it is.
            activity.renderPanel.setVisibility(View.GONE);
            activity.videoView.resume();
        }
    }
}
