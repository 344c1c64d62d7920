package ui.handlers;

import android.app.Activity;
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
        // Fails fast with a NullPointerException before the activity is used.
        Activity mContext = activity;
        if (mContext == null) throw new NullPointerException();
        // The shared text is share_message and share_text joined by one space.
        String shareMessage = mContext.getString(R.string.share_message)
                + " "
                + mContext.getString(R.string.share_text);
        // The builder puts the text and MIME type on the intent and starts it through a chooser
        // titled with share_title.
        ShareCompat.IntentBuilder.from(mContext)
                .setText(shareMessage)
                .setType("text/plain")
                .setChooserTitle(R.string.share_title)
                .startChooser();
    }
}
