/*
 * Renders the picked slides to MP4 under Robolectric and checks the saving flow: the filename
 * dialog, the progress panel, the written file, the share intent, muxing with a music track, and
 * cancelling. setUp starts the activity with two pictures, red and blue, as slides and fixes the
 * output folder. The tests press save, fill the dialog through save, then join the activity's
 * videoRenderer thread and run main-looper tasks so its posted updates reach the UI. The written
 * file is read back with jcodec's MP4 demuxer or byte for byte. DeviceMediaExtractor replaces
 * Robolectric's extractor shadow for the whole class, so the muxing test can rely on the reads,
 * seeks and times it defines.
 */
package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

/**
 * A small screen keeps the encoding short: ratio 1:1 gives 160x160 frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w160dp-h240dp", shadows = SaveVideoTest.DeviceMediaExtractor.class)
public class SaveVideoTest {
    private MainActivity activity;
    /**
     * The folder where the tests expect saved videos.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        AppDriver.grantStorage();
        activity = AppDriver.start().get();
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        AppDriver.pick(activity, AppDriver.picture(pictures, "red.png", Color.RED), AppDriver.picture(pictures, "blue.png", Color.BLUE));
        folder = new File(Environment.getExternalStorageDirectory(), "Created video");
    }

    @Test
    public void theSlidesAreSavedAsAnMp4WithProgressAndCanBeShared() throws Exception {
        // Gives the first slide a transition, whose frames are counted below.
        MainActivity.frames.get(0).transition = 1;
        activity.findViewById(R.id.iv_video_save).performClick();
        AlertDialog dialog = activity.filenameDialog;
        assertTrue(dialog.isShowing());
        EditText name = dialog.findViewById(R.id.et_filename);
        // The suggested name is video_ followed by groups of digits: five of two digits and one of
        // four.
        assertTrue(name.getText().toString().matches("video_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d"));
        // An empty name is refused with a toast, and the dialog stays open.
        name.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.error_empty_filename), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        save("trip");
        assertEquals(View.VISIBLE, activity.renderPanel.getVisibility());
        // Joining first leaves every progress update queued on the main looper, so progress can
        // step through them one by one.
        activity.videoRenderer.join();
        // The progress reaches the screen slide by slide.
        progress("0 / 2", "0%");
        progress("1 / 2", "50%");
        progress("2 / 2", "100%");
        AppDriver.idle();
        assertEquals(View.GONE, activity.renderPanel.getVisibility());

        // 25 frames a second of each slide, and the circle transition's frames between them.
        File video = new File(folder, "trip.mp4");
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video)).getVideoTrack().getMeta();
        // 74 frames: 25 for each one-second slide at 25 frames a second, plus 24 for the
        // transition.
        assertEquals(25 + 24 + 25, meta.getTotalFrames());
        assertEquals(160, meta.getVideoCodecMeta().getSize().getWidth());
        assertEquals(160, meta.getVideoCodecMeta().getSize().getHeight());
        // The temporary render file is removed once the video is saved.
        assertFalse(new File(activity.getCacheDir(), "temp.mp4").exists());

        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.video_saved, video.getAbsolutePath()),
                ((TextView) saved.findViewById(android.R.id.message)).getText().toString());
        // The negative button of the saved dialog shares the video through a chooser that wraps a
        // send intent.
        saved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video is shared through a content URI, and reading it back gives the file's full
        // length.
        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(video.length(), in.readAllBytes().length);
        }

        // Shown again because sharing closed it; the positive button then only closes the dialog.
        saved.show();
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertFalse(saved.isShowing());
    }

    @Test
    public void withMusicTheVideoAndAudioTracksAreMuxedAndAMissingVideoTrackIsReported() throws Exception {
        File music = new File(activity.getCacheDir(), "song.aac");
        // Set directly; the file need not exist, because the extractor shadow serves its track by
        // path.
        activity.musicPath = music.getAbsolutePath();
        DataSource temp = DataSource.toDataSource(new File(activity.getCacheDir(), "temp.mp4").getAbsolutePath());
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        byte[] sound = new byte[20];
        Arrays.fill(sound, (byte) 7);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getAbsolutePath()), audio, sound);
        // At this point temp.mp4 has only an audio track, so muxing finds no video and toasts.
        ShadowMediaExtractor.addTrack(temp, audio, new byte[20]);

        activity.findViewById(R.id.iv_video_save).performClick();
        save("silent");
        activity.videoRenderer.join();
        AppDriver.idle();
        assertEquals(activity.getString(R.string.error_no_video_track), ShadowToast.getTextOfLatestToast());

        // Samples are 10 bytes, the size of the buffer, and a byte lasts a millisecond: the 20 ms
        // sound is written again from its start, each pass shifted to where the last one ended,
        // until its sample at 40 ms would pass the 35 ms video.
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 160, 160);
        // A 10-byte limit matches the 10-byte samples the comment above describes.
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 10);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        video.setLong(MediaFormat.KEY_DURATION, 35000);
        // 40 bytes of video make four 10-byte samples.
        byte[] picture = new byte[40];
        Arrays.fill(picture, (byte) 1);
        ShadowMediaExtractor.addTrack(temp, video, picture);
        activity.findViewById(R.id.iv_video_save).performClick();
        save("sound");
        // A bounded join plus the liveness check makes a muxing loop that never ends fail the test
        // instead of hanging it.
        activity.videoRenderer.join(10000);
        assertFalse(activity.videoRenderer.isAlive());
        AppDriver.idle();
        byte[] muxed = Files.readAllBytes(new File(folder, "sound.mp4").toPath());
        // The video samples are written first, all 40 bytes.
        assertArrayEquals(picture, Arrays.copyOfRange(muxed, 0, 40));
        byte[] sounds = new byte[70];
        Arrays.fill(sounds, (byte) 7);
        // 70 bytes of sound are seven 10-byte samples, more than the 20-byte track holds once, so
        // the track has been repeated.
        assertArrayEquals(sounds, Arrays.copyOfRange(muxed, 40, 110));
        // Nothing else is in the file: 40 video bytes plus 70 sound bytes.
        assertEquals(110, muxed.length);
        assertEquals(activity.getString(R.string.video_saved, new File(folder, "sound.mp4").getAbsolutePath()),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void cancelStopsTheRenderAfterTheCurrentSlideAndResumesThePreview() throws Exception {
        // A 5-second first slide makes 125 frames, giving time to cancel during it.
        MainActivity.frames.get(0).duration = 5000;
        // The preview player thread is created so the test can watch it pause and resume.
        activity.videoView.createPlayerThread();
        activity.findViewById(R.id.iv_video_save).performClick();
        save("cut");
        // Saving pauses the preview.
        assertFalse(activity.videoView.thread.playing);
        // Cancel as soon as the first frame of the first slide is encoded.
        while (activity.videoRenderer.videoEncoder == null
                || ReflectionHelpers.<Integer>getField(activity.videoRenderer.videoEncoder, "frameNo") == 0) {
            Thread.sleep(1);
        }

        // Cancel hides the panel and resumes the preview at once, while the render thread is still
        // running.
        activity.findViewById(R.id.btn_render_cancel).performClick();
        assertEquals(View.GONE, activity.renderPanel.getVisibility());
        assertTrue(activity.videoView.thread.playing);
        activity.videoRenderer.join();
        AppDriver.idle();
        File video = new File(folder, "cut.mp4");
        // The file holds exactly the first slide's 5 × 25 frames and none of the second.
        assertEquals(5 * 25, MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video)).getVideoTrack().getMeta().getTotalFrames());
        assertEquals(activity.getString(R.string.video_saved, video.getAbsolutePath()),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * The shadow extractor as a device behaves: unselecting a track that is not selected does
     * nothing, a read puts the sample at the given offset of the buffer, leaving the position
     * there, and a sample's time and a seek follow its place in the track, a byte a millisecond.
     */
    @Implements(MediaExtractor.class)
    public static class DeviceMediaExtractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void unselectTrack(int index) {
            // The parent is called only for the selected track, so unselecting any other index is
            // ignored.
            if ((int) ReflectionHelpers.getField(this, "selectedTrackIndex") == index) super.unselectTrack(index);
        }

        @Implementation
        @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // The read starts at the offset, and the position is set back there afterwards, so the
            // caller reads the sample from the offset.
            buffer.position(offset);
            int size = super.readSampleData(buffer, offset);
            buffer.position(offset);
            return size;
        }

        @Implementation
        protected long getSampleTime() {
            // A sample's time is the selected track's read position in bytes times 1000
            // microseconds, so byte 10 reads as 10000 µs.
            return 1000L * positions()[(int) ReflectionHelpers.getField(this, "selectedTrackIndex")];
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Sets the read position to the time in milliseconds, truncated: 20000 µs moves it to
            // byte 20.
            positions()[(int) ReflectionHelpers.getField(this, "selectedTrackIndex")] = (int) (timeUs / 1000);
        }

        private int[] positions() {
            // The parent shadow's per-track read positions, which the two methods above read and
            // change in place.
            return ReflectionHelpers.getField(this, "trackSampleReadPositions");
        }
    }

    private void save(String name) {
        ((EditText) activity.filenameDialog.findViewById(R.id.et_filename)).setText(name);
        // The dialog is expected to close, so this helper suits only names that are accepted.
        activity.filenameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(activity.filenameDialog.isShowing());
    }

    /**
     * Runs the main looper's tasks until the render panel shows these figures.
     */
    private void progress(String frames, String percent) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String expected = activity.getString(R.string.frames_rendered, frames);
        while (!expected.equals(activity.renderFramesText.getText().toString())) {
            // Fails when nothing is left to run, rather than looping forever on a figure that
            // never appears.
            assertTrue(looper.getNextScheduledTaskTime().toMillis() > 0 || !looper.isIdle());
            // Tasks run one at a time so each intermediate figure can be seen before the next
            // update replaces it.
            looper.runOneTask();
        }
        // The percentage is checked at the moment the frame figure matches.
        assertEquals(percent, activity.renderPercentText.getText().toString());
    }
}
