/*
 * Turns the static slide list MainActivity.frames into an MP4 on a background thread. run builds
 * the paths and feeds still frames, plus masked transition frames from drawTransition, into a
 * jcodec sequence encoder that writes a temp file at 25 fps. After the encoder finishes, muxTracks
 * rewrites the temp video into the output file together with a looped audio track. When no audio
 * path was given, the temp file is instead passed to MediaUtils.copy with the output file.
 * Progress, errors and completion go through the callback cast to MainActivity, and the temp file
 * is deleted at the end.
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
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import ui.handlers.SavedVideoDialogTask;
import app.model.Slide;

import app.slideshow.util.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.model.Rational;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

/**
 * Renders MainActivity.frames at 25 fps into a temp MP4 in the cache directory. It then muxes that
 * with audioPath, or copies it, into the "Created video" folder. The callback is always used as a
 * MainActivity.
 */
public class VideoExporter extends Thread {

    /**
     * The constructor creates this folder when it is absent. If the folder still does not exist
     * when run starts, run does nothing and sends no callback.
     */
    public final File outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Created video");
    public final ExportCallback callback;
    public final String baseName;
    public final int ratio;
    public final String audioPath;
    /**
     * Held weakly so the thread does not keep the context alive. If it has been collected when run
     * starts, the export is skipped without any callback.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Created in run; drawTransition writes through it, so it must be set before that method is
     * called.
     */
    public AndroidSequenceEncoder videoEncoder;
    /**
     * run fills in both paths before muxTracks reads them; calling muxTracks on its own leaves
     * them null.
     */
    public String outputPath;
    public String tempPath;
    /**
     * Set only in the constructor here, and checked at the start of run and before each slide.
     */
    public boolean running;

    public VideoExporter(Context context, String baseName, String audioPath, int ratio, ExportCallback callback) {
        // The folder is made at construction time on the calling thread, not inside run.
        if (!this.outputDir.exists()) this.outputDir.mkdirs();
        this.callback = callback;
        this.baseName = baseName;
        this.audioPath = audioPath;
        this.ratio = ratio;
        this.contextRef = new WeakReference<Context>(context);
        this.running = true;
    }

    // Renders the transition frames (25 fps) from the current slide into the next one,
    // revealing the next slide through a mask that grows from the centre.
    public final void drawTransition(Context context, Slide slide, Bitmap bitmap, int i) throws IOException {
        // Integer division drops the sub-second part first, so 1500 ms gives 1 * 25 = 25 frames.
        // Anything under 1000 ms gives 0, which makes step infinite, so the loop below emits no
        // frames.
        int frames = (int) (slide.transitionDuration / 1000L * 25);
        // rMax is half the diagonal, the distance from the centre to a corner, so the last shape
        // covers the whole frame; for 1280x720 it is about 734.
        double rMax = Math.sqrt(Math.pow(bitmap.getWidth()/2d,2) + Math.pow(bitmap.getHeight()/2d,2));
        double step = rMax / frames;
        // bitmap2 is the output frame reused for every step; the canvas repaints it fully each
        // time, starting with the current slide.
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);

        // Starting at step and stopping before rMax gives about frames - 1 iterations, e.g. 24 for
        // 25 frames, because the value equal to rMax is excluded.
        for (double rCurrent = step; rCurrent < rMax; rCurrent += step) {
            // The incoming slide is the one at index i, which is the caller's j + 1; it is fetched
            // and rendered again on every iteration.
            Slide slide2 = MainActivity.frames.get(i);
            if (slide2 != null) {
                Bitmap slideBitmap = MediaUtils.makeSlideBitmap(slide2, ratio);
                // The mask starts fully transparent; only the pixels painted on it below keep the
                // incoming slide visible.
                Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskBitmap);
                Drawable drawable = null;
                // Transition 1 is a plain circle of radius rCurrent, and 2 to 15 pick a drawable
                // shape that is scaled below. Any other value skips masking, so each step shows
                // the incoming slide unmasked.
                switch (slide.transition) {
                    case 1:
                        Paint p1 = new Paint();
                        p1.setColor(Color.WHITE);
                        maskCanvas.drawCircle(maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2, (int)rCurrent, p1);
                        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // DST_IN keeps the slide's pixels only where the mask has alpha, scaled by
                        // it, so everything outside the shape becomes transparent.
                        p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        new Canvas(slideBitmap).drawBitmap(maskBitmap, 0, 0, p2);
                        p2.setXfermode(null);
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
                    // The drawable fills a square of side 2 * rCurrent centred on the frame; at
                    // radius 100 on 1280x720 the box spans 540..740 by 260..460.
                    drawable.setBounds(
                            bitmap.getWidth() / 2 - (int)rCurrent,
                            bitmap.getHeight() / 2 - (int)rCurrent,
                            bitmap.getWidth() / 2 + (int)rCurrent,
                            bitmap.getHeight() / 2 + (int)rCurrent);
                    drawable.draw(maskCanvas);
                    Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    new Canvas(slideBitmap).drawBitmap(maskBitmap, 0, 0, p2);
                    p2.setXfermode(null);
                }
                Bitmap maskedSlide = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(maskedSlide).drawBitmap(slideBitmap, new Matrix(), null);
                // The current slide is drawn first as the background, then the masked incoming
                // slide on top, so the revealed area grows with the radius.
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                canvas.drawBitmap(maskedSlide, 0.0f, 0.0f, null);
                // Each step becomes exactly one 1/25 s frame of the output.
                videoEncoder.encodeImage(bitmap2);
            }
        }

    }

    /**
     * On a missing track, reports an error and returns before the muxer is made. Any IOException
     * is reported as a render error. Only a full pass opens the saved-video dialog on the UI
     * thread.
     */
    public final void muxTracks() {
        try {
            File createFile = new File(outputPath);
            // The file is created empty first; MediaMuxer then writes into this path.
            createFile.createNewFile();
            String absolutePath = createFile.getAbsolutePath();
            MediaExtractor videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(tempPath);
            int videoTrackIndex = -1;
            MediaFormat videoFormat = null;
            int videoSize = 0;
            long videoDuration = 0;
            int numVideoTracks = videoExtractor.getTrackCount();
            // The first track whose MIME type starts with video/ is used; its format, size limit
            // and duration drive the rest of the method.
            for (int i = 0; i < numVideoTracks; i++) {
                videoFormat = videoExtractor.getTrackFormat(i);
                String mime = videoFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    videoTrackIndex = i;
                    // The largest sample size of the video track sizes the single buffer used for
                    // both video and audio samples.
                    videoSize = videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // Given in microseconds, like the sample times, so the audio loop can compare
                    // them directly.
                    videoDuration = videoFormat.getLong(MediaFormat.KEY_DURATION);
                    break;
                }
            }

            if (videoTrackIndex < 0) {
                videoExtractor.release();
                ((MainActivity)callback).onRenderError(R.string.error_no_video_track);
                return;
            }

            MediaExtractor audioExtractor = new MediaExtractor();
            // audioPath is read as is; run calls this method only when it is not null.
            audioExtractor.setDataSource(audioPath);
            int audioTrackIndex = -1;
            MediaFormat audioFormat = null;
            int numAudioTracks = audioExtractor.getTrackCount();
            for (int i = 0; i < numAudioTracks; i++) {
                audioFormat = audioExtractor.getTrackFormat(i);
                String mime = audioFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioTrackIndex = i;
                    break;
                }
            }

            if (audioTrackIndex < 0) {
                videoExtractor.release();
                audioExtractor.release();
                ((MainActivity)callback).onRenderError(R.string.error_no_audio_track);
                return;
            }

            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
            // Both tracks must be added before start; the returned indexes are used for every
            // writeSampleData call.
            MediaMuxer mediaMuxer = new MediaMuxer(absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxerVideoTrack = mediaMuxer.addTrack(videoFormat);
            int muxerAudioTrack = mediaMuxer.addTrack(audioFormat);
            mediaMuxer.start();
            // lpts is the time offset of the current audio pass, and lastPts is the shifted time
            // of the latest audio sample, both in microseconds.
            long lpts = 0;
            long lastPts = 0;
            ByteBuffer buffer = ByteBuffer.allocate(videoSize);
            videoExtractor.unselectTrack(videoTrackIndex);
            videoExtractor.selectTrack(videoTrackIndex);
            boolean writing = true;
            // Video samples are copied unchanged, with their original times and flags, until
            // readSampleData returns a negative size at the end of the track.
            while (writing) {
                int chunkSize = videoExtractor.readSampleData(buffer, 0);
                if (chunkSize < 0) {
                    videoExtractor.unselectTrack(videoTrackIndex);
                    writing = false;
                } else {
                    long presentationTimeUs = videoExtractor.getSampleTime();
                    videoBufferInfo.size = chunkSize;
                    videoBufferInfo.presentationTimeUs = presentationTimeUs;
                    videoBufferInfo.offset = 0;
                    videoBufferInfo.flags = videoExtractor.getSampleFlags();
                    mediaMuxer.writeSampleData(muxerVideoTrack, buffer, videoBufferInfo);
                    videoExtractor.advance();
                }
            }
            // The audio track is replayed from the start until it covers the video duration.
            boolean writingAudio = true;
            audioExtractor.selectTrack(audioTrackIndex);
            while (writingAudio) {
                int sampleSize = audioExtractor.readSampleData(buffer, 0);
                if (sampleSize < 0) {
                    audioExtractor.unselectTrack(audioTrackIndex);
                    // The audio is replayed only while it has not yet reached the video duration,
                    // and each replay is shifted by lpts, the time where the last pass ended.
                    // Selecting the track again keeps its read position, so it is rewound.
                    if (lastPts < videoDuration) {
                        lpts = lastPts;
                        audioExtractor.selectTrack(audioTrackIndex);
                        audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    } else {
                        writingAudio = false;
                    }
                } else {
                    long presentationTimeUs = audioExtractor.getSampleTime();
                    audioBufferInfo.size = sampleSize;
                    // Example: with 10 s of audio and 25 s of video, the first pass writes 0 to
                    // about 10 s and the second is shifted by about 10 s. The third pass stops at
                    // the first sample past 25 s.
                    lastPts = lpts + presentationTimeUs;
                    audioBufferInfo.presentationTimeUs = lastPts;
                    // A sample past the video end is not written, so the audio never runs longer
                    // than the video.
                    if (lastPts > videoDuration) {
                        audioExtractor.unselectTrack(audioTrackIndex);
                        writingAudio = false;
                    } else {
                        audioBufferInfo.offset = 0;
                        audioBufferInfo.flags = audioExtractor.getSampleFlags();
                        mediaMuxer.writeSampleData(muxerAudioTrack, buffer, audioBufferInfo);
                        audioExtractor.advance();
                    }
                }
            }
            // Each release is guarded separately, so a failure in one still lets the others run
            // and the dialog be shown.
            try {
                mediaMuxer.stop();
                mediaMuxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                videoExtractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                audioExtractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((MainActivity)callback).runOnUiThread(new SavedVideoDialogTask(((MainActivity)callback), outputPath));
        } catch (IOException e2) {
            e2.printStackTrace();
            ((MainActivity)callback).onRenderError(R.string.error_render_video);
        }
    }

    @Override
    public void run() {
        if (running) {
            if (outputDir.exists()) {
                videoEncoder = null;
                // The output is baseName.mp4 inside outputDir, next to any earlier exports.
                outputPath = outputDir.getAbsolutePath() + File.separator + baseName + ".mp4";
                Context context = contextRef.get();
                if (context != null) {
                    // The temp file lives in the app cache and is deleted in the finally block
                    // whatever the outcome.
                    tempPath = context.getCacheDir().getAbsolutePath() + File.separator + "temp.mp4";

                    try {
                        FileChannelWrapper channelWrapper = new FileChannelWrapper(new FileOutputStream(tempPath).getChannel());
                        // Rational 25/1 sets 25 fps, so every encoded image lasts 40 ms; the frame
                        // counts computed here and in drawTransition rely on this rate.
                        videoEncoder = new AndroidSequenceEncoder(channelWrapper, new Rational(25,1));

                        // With an empty frame list nothing is encoded or saved, yet the finally
                        // block still reports completion.
                        if (MainActivity.frames.size() > 0) {
                            ((MainActivity)callback).onRenderProgress(0, "0 / " + MainActivity.frames.size());
                            // running is re-read before each slide; clearing it stops the loop
                            // early, but the frames already encoded are still finished and saved
                            // below.
                            for (int j = 0; j < MainActivity.frames.size() && running; ++j) {
                                Slide slide = MainActivity.frames.get(j);
                                if (slide != null) {
                                    Bitmap bitmap = MediaUtils.makeSlideBitmap(slide, this.ratio);
                                    // Uses the same truncating division as transitions: 3000 ms
                                    // gives 75 copies of the bitmap, and 2500 ms gives 50.
                                    for (int i = 0; i < (slide.duration / 1000L * 25); i++)
                                        videoEncoder.encodeImage(bitmap);
                                    // The last slide never gets a transition, since there is no
                                    // slide after it to reveal.
                                    if (slide.transition != 0 && j + 1 < MainActivity.frames.size()) {
                                        drawTransition(context, slide, bitmap, j + 1);
                                    }
                                    // Progress is the share of slides done: after slide 2 of 3 it
                                    // is 200 / 3 = 66 percent, with a label of 2 / 3.
                                    try {
                                        ((MainActivity)callback).onRenderProgress(((j + 1) * 100) / MainActivity.frames.size(), (j + 1) + " / " + MainActivity.frames.size());
                                    } catch (ArithmeticException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            ((MainActivity)callback).onRenderProgress(100, MainActivity.frames.size() + " / " + MainActivity.frames.size());
                            // The encoder must finish and the channel be closed before the muxer
                            // or the copy reads the temp file back.
                            videoEncoder.finish();
                            MediaUtils.closeQuietly(channelWrapper);
                            // Without audio, the temp video goes to the output unchanged.
                            if (audioPath != null) {
                                muxTracks();
                            } else {
                                File file = new File(outputPath);
                                file.createNewFile();
                                MediaUtils.copy(new FileInputStream(tempPath), new FileOutputStream(file.getAbsolutePath()));
                                ((MainActivity)callback).runOnUiThread(new SavedVideoDialogTask(((MainActivity)callback), outputPath));
                            }
                        }
                    } catch (IOException e2) {
                        // Errors from the encoder and the copy path land here; muxTracks catches
                        // its own IOException and reports it itself.
                        e2.printStackTrace();
                        ((MainActivity)callback).onRenderError(R.string.error_render_video);
                    } finally {
                        ((MainActivity)callback).onRenderComplete();
                        // Completion is reported and the temp file removed after every attempt
                        // that got past the context check, including failed ones.
                        new File(tempPath).delete();
                    }
                }
            }
        }
    }

    /**
     * Declares no methods; the code casts the instance to MainActivity for every call, so any
     * other implementation throws ClassCastException at its first use.
     */
    public interface ExportCallback {
    }
}
