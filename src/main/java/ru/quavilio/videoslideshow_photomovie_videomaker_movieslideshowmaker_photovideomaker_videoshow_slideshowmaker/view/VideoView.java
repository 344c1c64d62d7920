/*
 * A SurfaceView that plays a slideshow through a SlideshowThread drawing on its surface holder.
 * The surface callbacks drive the thread's life: creation starts it, replacing it first if it has
 * terminated, and destruction stops it and joins it. A click toggles pause and resume, which flip
 * the thread's playing flag and report the new state to MainActivity through the callback. Writes
 * to the thread's shared ratio, pendingId and running fields are made while holding the thread's
 * monitor.
 */
package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import ui.handlers.VideoViewCallback;
import app.video.export.SlideshowThread;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener {

    public SlideshowThread thread;
    public int ratio;
    public VideoCallback callback;

    /**
     * pause and resume cast this to VideoViewCallback to reach its activity, so the callback set
     * here must be a VideoViewCallback.
     */
    public static interface VideoCallback {}

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setOnClickListener(this);
    }

    public void pause() {
        if (thread != null) {
            thread.setPlaying(false);
            synchronized (thread) {
                // Done under the thread's lock so the thread reads currentId and pendingId as a
                // consistent pair.
                thread.pendingId = thread.currentId;
            }
            if (callback != null) {
                // pause passes true here and resume passes false.
                MainActivity.setPreviewPlaying(((VideoViewCallback) callback).activity, true);
            }
        }
    }

    /**
     * Builds and configures a thread but does not start it; restart calls start afterwards.
     */
    public final void createPlayerThread() {
        thread = new SlideshowThread(getHolder(), getContext());
        synchronized (thread) {
            thread.ratio = ratio;
        }
        thread.setRunning(true);
        thread.setPlaying(true);
    }

    public void restart() {
        if (thread != null) {
            thread.setRunning(false);
            thread.setPlaying(false);
            // The old thread is told to stop and is interrupted but not joined, so it may still be
            // finishing while the new one starts.
            thread.interrupt();
        }
        createPlayerThread();
        thread.start();
    }

    public void resume() {
        if (thread != null) {
            thread.setPlaying(true);
            if (callback != null) {
                MainActivity.setPreviewPlaying(((VideoViewCallback) callback).activity, false);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can be started only once, so a terminated thread is replaced before start is
        // called.
        if (thread == null || thread.getState() == Thread.State.TERMINATED) {
            thread = new SlideshowThread(getHolder(), getContext());
        }
        // The ratio is copied each time the surface is created, so a changed ratio takes effect.
        synchronized (thread) {
            thread.ratio = ratio;
        }
        thread.setRunning(true);
        thread.setPlaying(true);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Loops until join succeeds, so this method does not return while the thread may still
        // draw on the surface. An interruption is logged and the join is retried.
        boolean retry = true;
        thread.setRunning(false);
        thread.setPlaying(false);
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (thread != null) {
            // playing is read without the lock, so a toggle acts on the last value this thread
            // saw.
            if (thread.playing) {
                pause();
            } else {
                resume();
            }
        }
    }

    /**
     * Changes only the running flag and leaves playing unchanged.
     */
    public void setRunning(boolean run) {
        if (thread != null) {
            synchronized (thread) {
                thread.running = run;
            }
        }
    }

    public void setVideoCallback(VideoCallback callback) {
        this.callback = callback;
    }

}
