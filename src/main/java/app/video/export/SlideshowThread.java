/*
 * Background render loop that paints the slides of MainActivity.frames onto a SurfaceHolder while
 * playing is set. Each slide is held for its duration. When the slide's transition is nonzero, the
 * next slide is then revealed through a growing centered mask at about 25 frames per second. Other
 * threads steer it through setPlaying and setRunning and can read currentId to see which entry the
 * loop last took. Each slide bitmap is rebuilt by MediaUtils.makeSlideBitmap at the current ratio.
 * Between passes and while idle the loop waits 200 ms.
 */
package app.video.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;

import app.slideshow.util.MediaUtils;
import app.model.Slide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class SlideshowThread extends Thread {

    public SurfaceHolder holder;
    public Paint paint;
    public Context context;

    /**
     * Clearing this ends the thread only when the outer loop next tests it, so a pass already in
     * progress runs to its end unless playing is also cleared.
     */
    public volatile boolean running;
    /**
     * Read at every bitmap build, so a change takes effect from the next slide or transition
     * frame.
     */
    public int ratio;
    /**
     * Checked before each slide and each transition frame. Clearing it mid-transition ends that
     * transition, and the loop then takes the next entry, sets currentId to it and stops, so
     * currentId names the slide that would have come next.
     */
    public volatile boolean playing = false;
    /**
     * -1 starts a pass at the first entry; any other value skips entries until that key and is
     * then cleared. If the key is absent, the whole pass draws nothing and ends with both ids
     * reset to -1.
     */
    public int pendingId;
    /**
     * Key of the entry most recently taken by the loop, or -1 after a completed pass.
     */
    public int currentId;

    public SlideshowThread(SurfaceHolder holder, Context context) {
        this.holder = holder;
        paint = new Paint();

        running = true;
        pendingId = -1;
        currentId = -1;

        this.context = context;
    }

    /**
     * The run loop reads the volatile fields directly without taking this lock; volatile alone
     * makes the new value visible to it.
     */
    public synchronized void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        Slide slide;
        Canvas canvas;

        while (running) {
            if (holder.getSurface().isValid()) {
                if (playing) {
                    // The key list is copied once per pass and used only to find the key after the
                    // current one for a transition; entries added to the map later are not in it.
                    Set<Integer> set = MainActivity.frames.keySet();
                    List<Integer> listKey = new ArrayList<>(set);
                    // Iterate over all slides, starting at pendingId when one is set
                    Iterator<Map.Entry<Integer, Slide>> itr = MainActivity.frames.entrySet().iterator();
                    // Set only when playing is cleared mid-pass, so the reset below is skipped and
                    // the ids survive for the caller.
                    boolean stopped = false;
                    while (itr.hasNext()) {
                        Map.Entry<Integer, Slide> entry = itr.next();
                        int id = entry.getKey();
                        if (pendingId != -1 && id != pendingId)
                            continue;
                        // Cleared as soon as the target key is reached so later entries in this
                        // pass are not skipped.
                        pendingId = -1;
                        currentId = id;
                        slide = entry.getValue();
                        if (playing) {
                            Bitmap bitmap;
                            Bitmap bitmap2;
                            try {
                                bitmap = MediaUtils.makeSlideBitmap(slide, ratio);
                            } catch (IllegalArgumentException e) {
                                // A slide whose bitmap cannot be built is passed over with no
                                // delay, and currentId keeps its id until the next entry is taken.
                                e.printStackTrace();
                                continue;
                            }

                            canvas = null;
                            try {
                                // lockCanvas can return null when the surface is not available;
                                // the frame is then dropped but the slide still waits its full
                                // duration.
                                canvas = holder.lockCanvas();
                                if (canvas != null) {
                                    canvas.drawColor(Color.BLACK);
                                    canvas.drawBitmap(bitmap, 0, 0, paint);
                                }
                            } finally {
                                if (canvas != null) {
                                    holder.unlockCanvasAndPost(canvas);
                                }
                            }

                            try {
                                // An interrupt only cuts this wait short; the pass continues with
                                // the next step.
                                sleep(slide.duration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Position of the following key in the snapshot. For the last key this
                            // equals the size, so no transition runs after the final slide.
                            int index = listKey.indexOf(id) + 1;
                            // Transition 0 means no transition effect
                            if (slide.transition != 0) {
                                if (index >= listKey.size()) {
                                    continue;
                                }
                                int key = listKey.get(index);
                                // Frames come from whole seconds at 25 per second: 1000 ms gives
                                // 25, 1500 ms also 25 after integer division. Under 1000 ms gives
                                // 0, which makes step infinite, so no transition frame is drawn.
                                int frames = (int) (slide.transitionDuration / 1000L * 25);
                                // Half diagonal of the current bitmap, the radius at which a
                                // centered mask reaches every corner; for 1280x720 it is sqrt(640²
                                // + 360²) ≈ 734.3.
                                double max = Math.sqrt(Math.pow(bitmap.getWidth() / 2, 2.0) + (Math.pow(bitmap.getHeight() / 2, 2.0)));
                                // For that 734.3 and 25 frames each step is about 29.4 px. Because
                                // i starts at one step and stops before max, the fully open mask
                                // is never drawn.
                                double step = max / frames;
                                double i = step;
                                // Grow the mask of the next slide from the center up to the half diagonal
                                while (i < max && playing) {
                                    // Looked up again on every frame, so removing the next slide
                                    // from the map ends the transition.
                                    Slide nextSlide = MainActivity.frames.get(key);
                                    if (nextSlide == null) {
                                        break;
                                    }

                                    try {
                                        // Rebuilt every frame because masking alters it and it is
                                        // recycled below. On failure the transition ends, as it
                                        // would fail again for the same slide.
                                        bitmap2 = MediaUtils.makeSlideBitmap(nextSlide, ratio);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                        break;
                                    }

                                    Drawable drawable = null;
                                    // Starts fully transparent; the shape drawn into it is used
                                    // only through its alpha as the mask.
                                    Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas tempCanvas = new Canvas(result);
                                    // 1 masks with a circle, 2-15 with a shape drawable
                                    switch (slide.transition) {
                                        case 1:
                                            Paint paint = new Paint();
                                            paint.setColor(Color.WHITE);
                                            // The radius grows with i, so the circle widens each
                                            // frame around the bitmap center.
                                            tempCanvas.drawCircle(result.getWidth() / 2, result.getHeight() / 2, (int) i, paint);
                                            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                            // DST_IN keeps bitmap2's pixels only where result is
                                            // opaque, cutting the next slide down to the drawn
                                            // shape.
                                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                            new Canvas(bitmap2).drawBitmap(result, 0, 0, paint);
                                            paint.setXfermode(null);
                                            break;
                                        case 2:
                                            drawable = context.getDrawable(R.drawable.ic_egg);
                                            break;
                                        case 3:
                                            drawable = context.getDrawable(R.drawable.ic_form_rose);
                                            break;
                                        case 4:
                                            drawable = context.getDrawable(R.drawable.ic_kiss);
                                            break;
                                        case 5:
                                            drawable = context.getDrawable(R.drawable.ic_love_1);
                                            break;
                                        case 6:
                                            drawable = context.getDrawable(R.drawable.ic_love_2);
                                            break;
                                        case 7:
                                            drawable = context.getDrawable(R.drawable.ic_love_3);
                                            break;
                                        case 8:
                                            drawable = context.getDrawable(R.drawable.ic_love_4);
                                            break;
                                        case 9:
                                            drawable = context.getDrawable(R.drawable.ic_love_5);
                                            break;
                                        case 10:
                                            drawable = context.getDrawable(R.drawable.ic_rabbit);
                                            break;
                                        case 11:
                                            drawable = context.getDrawable(R.drawable.ic_snow_1);
                                            break;
                                        case 12:
                                            drawable = context.getDrawable(R.drawable.ic_snow_2);
                                            break;
                                        case 13:
                                            drawable = context.getDrawable(R.drawable.ic_snow_3);
                                            break;
                                        case 14:
                                            drawable = context.getDrawable(R.drawable.ic_tree_1);
                                            break;
                                        case 15:
                                            drawable = context.getDrawable(R.drawable.ic_tree_2);
                                            break;
                                    }
                                    if (drawable != null) {
                                        // The bounds form a square of side 2i centered on the
                                        // bitmap, so the shape grows with i and is clipped once it
                                        // passes the edges.
                                        drawable.setBounds(bitmap.getWidth() / 2 - (int) i,
                                                bitmap.getHeight() / 2 - (int) i,
                                                bitmap.getWidth() / 2 + (int) i,
                                                bitmap.getHeight() / 2 + (int) i);
                                        drawable.draw(tempCanvas);

                                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                                        new Canvas(bitmap2).drawBitmap(result, 0, 0, paint);
                                        paint.setXfermode(null);
                                    }

                                    // The masked next slide is copied into overlay before bitmap2
                                    // and result are recycled; every frame allocates fresh
                                    // bitmaps.
                                    Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    tempCanvas = new Canvas(overlay);
                                    tempCanvas.drawBitmap(bitmap2, new Matrix(), null);
                                    bitmap2.recycle();
                                    result.recycle();

                                    // The current slide goes underneath and the masked next slide
                                    // on top, so the old slide still shows outside the mask.
                                    Bitmap frame = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas frameCanvas = new Canvas(frame);
                                    frameCanvas.drawBitmap(bitmap, 0, 0, null);
                                    frameCanvas.drawBitmap(overlay, 0, 0, null);

                                    canvas = null;
                                    try {
                                        canvas = holder.lockCanvas();
                                        if (canvas != null) {
                                            canvas.drawColor(Color.BLACK);
                                            // This paint is the field, because the Paint variables
                                            // declared inside the switch and the if block are out
                                            // of scope here.
                                            canvas.drawBitmap(frame, 0, 0, paint);
                                        }
                                    } finally {
                                        if (canvas != null) {
                                            holder.unlockCanvasAndPost(canvas);
                                        }
                                    }
                                    i += step;
                                    try {
                                        // 1000 / 25 is 40 ms, added on top of the time spent
                                        // building the frame, so the real rate is below 25 per
                                        // second.
                                        sleep(1000 / 25);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // Stopped during the show: keep currentId
                            stopped = true;
                            break;
                        }
                    }
                    // After a full pass, or one where no entry matched pendingId, both ids return
                    // to -1.
                    if (!stopped) {
                        pendingId = -1;
                        currentId = -1;
                    }
                }
            } else {
                // Poll again right away until the surface is valid
                continue;
            }
            try {
                // The same wait serves as the gap between passes and as the idle poll while not
                // playing.
                sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
