/*
 * Exercises the slideshow editor on a started MainActivity that already holds two slides, red then
 * blue, made through the picker. The tests cover the preview thread drawing slides and
 * transitions, tapping the preview to pause and resume it with the music, the per-slide settings
 * panel, reordering the strip by drag, the ratio buttons, and what the panels do when there are no
 * slides. Helpers find a slide's holder in the strip and replay a drag as raw touch events, and
 * BitmapHolder gives the preview a surface backed by a bitmap so each posted frame can be
 * inspected.
 */
package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.Slide;
import app.ui.picker.FrameAdapter;
import app.ui.picker.TransitionAdapter;
import app.video.export.SlideshowThread;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private MainActivity activity;
    /**
     * Two 64x64 pictures in external Pictures; their paths identify the slides in the ordering
     * checks.
     */
    private File red;
    private File blue;

    @Before
    public void setUp() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        red = AppDriver.picture(folder, "red.png", Color.RED);
        blue = AppDriver.picture(folder, "blue.png", Color.BLUE);
        activity = AppDriver.start().get();
        // Picking both makes MainActivity.frames red then blue.
        AppDriver.pick(activity, red, blue);
    }

    @Test
    public void previewDrawsEachSlideThenItsTransitionIntoTheNext() throws Exception {
        // A green picture is added as a third slide, giving red, blue, green, so there are two
        // handovers to see.
        AppDriver.pick(activity, AppDriver.picture(red.getParentFile(), "green.png", Color.GREEN));
        MainActivity.frames.get(0).transition = 1;
        MainActivity.frames.get(1).transition = 2;
        BitmapHolder holder = new BitmapHolder();
        SlideshowThread thread = new SlideshowThread(holder, activity);
        thread.setPlaying(true);
        thread.start();
        // Frames are polled every 50 ms until one shows green over blue, the last handover, or
        // until 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (holder.frameWithCentre(Color.GREEN, Color.BLUE) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // With both flags cleared the thread can finish, and join waits for it before any frame is
        // read.
        thread.setRunning(false);
        thread.setPlaying(false);
        thread.join();

        // Ratio 1:1 on the 320x470 screen gives 320x320 slides, drawn from the top left.
        Bitmap first = holder.frames.get(0);
        // (160,160) lies inside the 320-high slide, while (160,400) lies below it on the 470-high
        // surface and stays black.
        assertEquals(Color.RED, first.getPixel(160, 160));
        assertEquals(Color.BLACK, first.getPixel(160, 400));
        // The circle, then the egg shape, grow from the centre over the current slide.
        assertTrue(holder.frameWithCentre(Color.BLUE, Color.RED) != null);
        assertTrue(holder.frameWithCentre(Color.GREEN, Color.BLUE) != null);
    }

    @Test
    public void tappingThePreviewPausesItAndTheMusicThenResumes() {
        String music = new File(activity.getCacheDir(), "song.aac").getAbsolutePath();
        AppDriver.playable(music);
        activity.musicPath = music;
        activity.playMusic();
        // The preview thread is created by hand, so the tap has a thread to pause.
        activity.videoView.createPlayerThread();
        // Moving the shadow player to 1.5 s lets the test check the position that the pause keeps.
        shadowOf(activity.musicPlayer).setCurrentPosition(1500);

        // The first tap pauses: the thread stops playing, the play icon shows, the music pauses
        // and its position, at least 1500 ms, is kept in playbackPosition.
        activity.videoView.performClick();
        assertFalse(activity.videoView.thread.playing);
        assertEquals(View.VISIBLE, activity.playIcon.getVisibility());
        assertFalse(activity.musicPlayer.isPlaying());
        int position = activity.playbackPosition;
        assertTrue(position >= 1500);

        // The second tap resumes: the music returns to the kept position and playbackPosition goes
        // back to -1, which means no position is held.
        activity.videoView.performClick();
        assertTrue(activity.videoView.thread.playing);
        assertEquals(View.GONE, activity.playIcon.getVisibility());
        assertTrue(activity.musicPlayer.isPlaying());
        assertEquals(position, activity.musicPlayer.getCurrentPosition());
        assertEquals(-1, activity.playbackPosition);
    }

    @Test
    public void frameSettingsChangeTheSlideTheStripAndRestartThePreviewThere() {
        // Tapping slide 1 opens its settings, showing frame time 1, transition time 1 and
        // transition item 0 selected.
        frame(1).frameLayout.performClick();
        assertEquals(View.VISIBLE, activity.frameSettings.getVisibility());
        assertEquals(1, activity.frameTimeSeekBar.getProgress());
        assertEquals(activity.getString(R.string.transition_time, 1), activity.transitionTimeText.getText().toString());
        assertTrue(activity.transitionAdapter.transitions.get(0).selected);

        // The test calls onStopTrackingTouch itself after each setProgress, as the end of a user's
        // drag would.
        activity.frameTimeSeekBar.setProgress(3);
        activity.onStopTrackingTouch(activity.frameTimeSeekBar);
        activity.transitionSeekBar.setProgress(0);
        activity.onStopTrackingTouch(activity.transitionSeekBar);
        AppDriver.idle();
        // Frame progress 3 gives a 3000 ms duration, and transition progress 0 gives 1000 ms.
        Slide slide = MainActivity.frames.get(1);
        assertEquals(3000, slide.duration);
        assertEquals(1000, slide.transitionDuration);
        assertEquals(activity.getString(R.string.seconds, 3), frame(1).secondsText.getText().toString());
        // pendingId 1 records that the preview was asked to restart at slide 1.
        assertEquals(1, activity.videoView.thread.pendingId);

        ((TransitionAdapter.TransitionHolder) activity.transitionRecycler.findViewHolderForAdapterPosition(4)).container.performClick();
        AppDriver.idle();
        // Choosing item 4 sets slide 1's transition to 4, shows its icon in the strip and
        // deselects item 0.
        assertEquals(4, slide.transition);
        assertEquals(View.VISIBLE, frame(1).transitionIcon.getVisibility());
        assertFalse(activity.transitionAdapter.transitions.get(0).selected);

        activity.findViewById(R.id.iv_editor_close).performClick();
        assertEquals(View.GONE, activity.frameSettings.getVisibility());
    }

    @Test
    public void framesAreDraggedOnlyInEditModeAndDoneOrCancelSettleTheOrder() {
        // Outside edit mode the drag moves nothing; red stays first.
        drag(0, 100);
        assertEquals(red.getPath(), activity.frameAdapter.frames.get(0).path);

        // The sort button turns on edit mode and shows the done and cancel buttons; a drag then
        // reorders only the adapter's list, while MainActivity.frames keeps red first.
        activity.findViewById(R.id.iv_sort_frames).performClick();
        assertEquals(View.VISIBLE, activity.editorButtons.getVisibility());
        drag(0, 100);
        assertEquals(blue.getPath(), activity.frameAdapter.frames.get(0).path);
        assertEquals(red.getPath(), MainActivity.frames.get(0).path);
        // Done copies the adapter's order into MainActivity.frames and leaves edit mode.
        activity.findViewById(R.id.tv_editor_done).performClick();
        assertEquals(blue.getPath(), MainActivity.frames.get(0).path);
        assertEquals(red.getPath(), MainActivity.frames.get(1).path);
        assertEquals(View.GONE, activity.editorButtons.getVisibility());
        assertFalse(activity.frameAdapter.editMode);

        // After another drag, cancel puts the adapter back to the saved blue-first order and
        // leaves MainActivity.frames unchanged.
        activity.findViewById(R.id.iv_sort_frames).performClick();
        drag(0, 100);
        assertEquals(red.getPath(), activity.frameAdapter.frames.get(0).path);
        activity.findViewById(R.id.tv_editor_cancel).performClick();
        assertEquals(blue.getPath(), activity.frameAdapter.frames.get(0).path);
        assertEquals(blue.getPath(), MainActivity.frames.get(0).path);
        assertFalse(activity.frameAdapter.editMode);
    }

    @Test
    public void ratioButtonsSetTheRatioTheLabelAndThePreview() {
        activity.findViewById(R.id.iv_frame_ratio).performClick();
        assertEquals(View.VISIBLE, activity.ratioSettings.getVisibility());
        assertEquals(activity.getString(R.string.current_ratio, "1:1"), activity.ratioText.getText().toString());

        // The buttons are pressed in an order that ends on 1:1, and each is checked against its
        // code (4:3 is 1, 16:9 is 2, 9:16 is 3, 1:1 is 0), which must reach both the activity and
        // the preview thread.
        int[] buttons = {R.id.btn_ratio_4_3, R.id.btn_ratio_16_9, R.id.btn_ratio_9_16, R.id.btn_ratio_1_1};
        String[] labels = {"4:3", "16:9", "9:16", "1:1"};
        int[] codes = {1, 2, 3, 0};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(codes[i], activity.ratio);
            assertEquals(activity.getString(R.string.current_ratio, labels[i]), activity.ratioText.getText().toString());
            assertEquals(codes[i], activity.videoView.thread.ratio);
        }
        activity.findViewById(R.id.iv_ratio_close).performClick();
        assertEquals(View.GONE, activity.ratioSettings.getVisibility());
    }

    @Test
    public void withoutSlidesThePanelsAskForPicturesFirst() {
        // Each panel button on this newly started activity shows error_add_frames, and its panel
        // stays hidden.
        MainActivity empty = AppDriver.start().get();
        for (int id : new int[]{R.id.iv_frame_ratio, R.id.iv_audio_add, R.id.iv_sort_frames}) {
            // The toast record is cleared before each button, so each check reads that button's
            // own toast.
            ShadowToast.reset();
            empty.findViewById(id).performClick();
            assertEquals(empty.getString(R.string.error_add_frames), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.GONE, empty.ratioSettings.getVisibility());
        assertEquals(View.GONE, empty.audioSettings.getVisibility());
        assertEquals(View.GONE, empty.editorButtons.getVisibility());
    }

    /**
     * Returns null when no holder is bound at that position in the strip.
     */
    private FrameAdapter.FrameHolder frame(int position) {
        return (FrameAdapter.FrameHolder) activity.frameRecycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * Touches a frame in the strip and moves the finger dx pixels to the right, then lifts it.
     */
    private void drag(int position, int dx) {
        View item = frame(position).itemView;
        // The drag starts at the item's centre, in the strip's coordinates, which is where
        // dispatchTouchEvent expects them.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        touch(time, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of dx/5 each with the looper run between them, so the drag is gradual: for dx
        // 100 the finger passes +20, +40, +60, +80 and +100.
        for (int step = 1; step <= 5; step++) {
            touch(time, MotionEvent.ACTION_MOVE, x + dx * step / 5f, y);
            AppDriver.idle();
        }
        touch(time, MotionEvent.ACTION_UP, x + dx, y);
        // The dropped frame settles back into the strip before the next touch; ItemTouchHelper
        // clears its finished animations when the strip is drawn, as the display would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView strip = activity.frameRecycler;
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(long downTime, int action, float x, float y) {
        // Every event of one gesture shares the down time, while the event time is now; the event
        // is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.frameRecycler.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The host's display for the preview: a surface that is always valid, whose canvas draws into
     * a bitmap; each posted frame is kept.
     */
    static class BitmapHolder implements SurfaceHolder {
        /**
         * The same 320x470 size as the test screen and getSurfaceFrame; every frame is drawn into
         * this one bitmap.
         */
        final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        /**
         * The preview thread adds frames while the test thread reads them, so the list is
         * synchronized, and frameWithCentre also locks it while iterating.
         */
        final List<Bitmap> frames = Collections.synchronizedList(new ArrayList<>());
        final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                // Reports a valid surface at all times, though no window stands behind it.
                return true;
            }
        };

        /**
         * Returns the first kept frame with one colour at the slide centre (160,160) and another
         * at the corner (2,2), or null if there is none.
         */
        Bitmap frameWithCentre(int centre, int corner) {
            synchronized (frames) {
                for (Bitmap frame : frames) {
                    if (frame.getPixel(160, 160) == centre && frame.getPixel(2, 2) == corner) return frame;
                }
            }
            return null;
        }

        @Override
        public Canvas lockCanvas() {
            // Each lock returns a new Canvas on the same bitmap, so a frame draws over whatever
            // the previous one left.
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // A copy is kept because the shared bitmap is redrawn for the next frame.
            frames.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Rect getSurfaceFrame() {
            // Matches the size of the bitmap the canvas draws into.
            return new Rect(0, 0, 320, 470);
        }
    }
}
