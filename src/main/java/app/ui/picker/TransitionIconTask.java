/*
 * TransitionAdapter posts this runnable for transition items without a drawable, so the icon
 * view's width and height are read after layout, not at bind time.
 */
package app.ui.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;

public class TransitionIconTask implements Runnable {
    private final TransitionAdapter.TransitionHolder holder;
    private final Context context;

    TransitionIconTask(TransitionAdapter.TransitionHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    // Draws an accent colour circle that fills the laid-out icon view
    @Override
    public void run() {
        Paint paint = new Paint();
        Bitmap b = Bitmap.createBitmap(this.holder.iconView.getWidth(), this.holder.iconView.getHeight(),
                Bitmap.Config.ARGB_8888);

        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));

        Canvas canvas = new Canvas(b);
        // The circle is centred in the bitmap with a radius of half its width: a 96 by 96 view
        // gives centre 48,48 and radius 48, so the circle touches every edge.
        canvas.drawCircle(b.getWidth() / 2, b.getHeight() / 2, b.getWidth() / 2, paint);
        this.holder.iconView.setImageBitmap(b);
    }
}
