package ui.handlers;

import android.view.View;

import androidx.core.app.ShareCompat;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class ShareAppListener implements View.OnClickListener {

    public final MainActivity activity;

    public ShareAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The shared text is share_message and share_text joined by one space.
        String shareMessage = activity.getString(R.string.share_message)
                + " "
                + activity.getString(R.string.share_text);
        // The builder puts the text and MIME type on the intent and starts it through a chooser
        // titled with share_title.
        ShareCompat.IntentBuilder.from(activity)
                .setText(shareMessage)
                .setType("text/plain")
                .setChooserTitle(R.string.share_title)
                .startChooser();
    }
}
