package ui.handlers;

import android.widget.Toast;

import app.slideshow.main.errors.ErrorReporter;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

/**
 * Error callback for saving: shows the exception message in a long toast, then puts the message
 * given at construction into the activity's musicText view.
 */
public class SaveErrorHandler implements ErrorReporter.ErrorCallback {

    public final MainActivity activity;

    public final String message;

    public SaveErrorHandler(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onError(Exception e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        activity.musicText.setText(message);
    }
}
