package ui.handlers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import b.i.d.i;

import java.util.ArrayList;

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

        ComponentName callingActivity = mContext.getComponentName();
        i builder = new i(mContext, callingActivity);

        // The shared text is share_message and share_text joined by one space.
        String shareMessage = mContext.getString(R.string.share_message)
                + " "
                + mContext.getString(R.string.share_text);

        // The text and MIME type go onto the intent that is later handed to createChooser.
        builder.b.putExtra("android.intent.extra.TEXT", (CharSequence) shareMessage);
        builder.b.setType("text/plain");

        builder.c = builder.a.getText(R.string.share_title);
        Context context = builder.a;
        ArrayList<String> emailTo = builder.d;
        // Each non-null recipient list is added once and then cleared, so it is never applied
        // twice.
        if (emailTo != null) {
            builder.a("android.intent.extra.EMAIL", emailTo);
            builder.d = null;
        }
        ArrayList<String> emailCc = builder.e;
        if (emailCc != null) {
            builder.a("android.intent.extra.CC", emailCc);
            builder.e = null;
        }
        ArrayList<String> emailBcc = builder.f;
        if (emailBcc != null) {
            builder.a("android.intent.extra.BCC", emailBcc);
            builder.f = null;
        }
        ArrayList<Uri> streams = builder.g;
        boolean hasMultipleStreams = streams != null && streams.size() > 1;
        boolean equals = "android.intent.action.SEND_MULTIPLE".equals(builder.b.getAction());
        // At most one stream with a SEND_MULTIPLE action: the action is switched to SEND, and the
        // single stream is attached or the stream extra is removed.
        if (!hasMultipleStreams && equals) {
            builder.b.setAction("android.intent.action.SEND");
            if (builder.g == null || builder.g.isEmpty()) {
                builder.b.removeExtra("android.intent.extra.STREAM");
            } else {
                builder.b.putExtra("android.intent.extra.STREAM", builder.g.get(0));
            }
            builder.g = null;
        }
        // More than one stream with any other action: the action is switched to SEND_MULTIPLE and
        // the whole list is attached.
        if (hasMultipleStreams && !equals) {
            builder.b.setAction("android.intent.action.SEND_MULTIPLE");
            if (builder.g == null || builder.g.isEmpty()) {
                builder.b.removeExtra("android.intent.extra.STREAM");
            } else {
                builder.b.putParcelableArrayListExtra("android.intent.extra.STREAM", builder.g);
            }
        }
        // The chooser is titled with share_title.
        context.startActivity(Intent.createChooser(builder.b, builder.c));
    }
}
