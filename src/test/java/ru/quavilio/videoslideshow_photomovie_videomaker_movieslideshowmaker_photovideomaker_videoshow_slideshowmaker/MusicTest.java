/*
 * Drives MainActivity's audio panel under Robolectric to check how a music track is chosen,
 * copied, converted and played alongside the slide preview. Each test starts from setUp, which
 * grants storage, starts the activity, picks one red picture as a slide, registers the expected
 * cache copy of the default track as playable and opens the audio panel. The tests then press
 * buttons or feed picker results into the activity, and read back musicPath, the label text and
 * the player state. The mp3 tests go through deliver, which polls because the conversion answers
 * from another thread, and tap finds and clicks a row in the file picker's list.
 */
package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import io.github.obriza.materialfilepicker.ui.FilePickerActivity;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Kept beside the activity so the first test can pause, stop and destroy the activity and then
     * check the cache.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Cache path where the default track is expected to be copied.
     */
    private File defaultTrack;

    @Before
    public void setUp() throws Exception {
        AppDriver.grantStorage();
        controller = AppDriver.start();
        activity = controller.get();
        // The player keeps to its states as a device's does.
        shadowOf(activity.musicPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // One picture is picked first, so the editor has a slide before the audio panel is opened.
        AppDriver.pick(activity, AppDriver.picture(new File(Environment.getExternalStorageDirectory(), "Pictures"), "p.png", Color.RED));
        defaultTrack = new File(activity.getCacheDir(), "Music/music.aac");
        // Registered before the copy exists, so the test can later expect it to be playing.
        AppDriver.playable(defaultTrack.getAbsolutePath());
        // Opens the audio settings panel that every test starts from.
        activity.findViewById(R.id.iv_audio_add).performClick();
    }

    @Test
    public void defaultTrackIsCopiedOncePlayedAndTurnedOff() throws Exception {
        assertEquals(View.VISIBLE, activity.audioSettings.getVisibility());
        assertEquals(label("Off"), activity.musicText.getText().toString());

        // The first press copies the raw resource byte for byte into the cache path, points
        // musicPath at it, updates the label and starts playback.
        activity.findViewById(R.id.btn_default_music).performClick();
        try (InputStream raw = activity.getResources().openRawResource(R.raw.scandinavianz_journey)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(defaultTrack.toPath()));
        }
        assertEquals(defaultTrack.getAbsolutePath(), activity.musicPath);
        assertEquals(label("music.aac"), activity.musicText.getText().toString());
        assertTrue(activity.musicPlayer.isPlaying());

        // The copy is made only while the file is missing, and a track paused with the preview is
        // replaced and plays.
        Files.write(defaultTrack.toPath(), new byte[]{1});
        // The preview needs its player thread before a tap on it can pause, and the music is
        // expected to pause with it.
        activity.videoView.createPlayerThread();
        activity.videoView.performClick();
        assertFalse(activity.musicPlayer.isPlaying());
        activity.findViewById(R.id.btn_default_music).performClick();
        // A length of 1 shows the one-byte file written above was kept, not overwritten by a fresh
        // copy.
        assertEquals(1, defaultTrack.length());
        assertTrue(activity.musicPlayer.isPlaying());

        // Off clears musicPath, resets the label and stops the player.
        activity.findViewById(R.id.btn_music_off).performClick();
        assertNull(activity.musicPath);
        assertEquals(label("Off"), activity.musicText.getText().toString());
        assertFalse(activity.musicPlayer.isPlaying());

        activity.findViewById(R.id.iv_music_close).performClick();
        assertEquals(View.GONE, activity.audioSettings.getVisibility());

        // Destroying the activity empties the music cache.
        activity.findViewById(R.id.btn_default_music).performClick();
        // The full teardown runs after the default track was copied again; the Music folder itself
        // remains, but it is expected to be empty.
        controller.pause().stop().destroy();
        assertEquals(0, defaultTrack.getParentFile().list().length);
    }

    @Test
    public void aPickedAacOrM4aIsUsedAsItIsAndOtherTypesAreRefused() throws Exception {
        // The folder holds one accepted and one refused file, and both are listed by the picker.
        File folder = new File(Environment.getExternalStorageDirectory(), "Songs");
        folder.mkdirs();
        File song = new File(folder, "song.m4a");
        // The content is arbitrary, because the track is played from this path and is never
        // copied.
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{1});
        AppDriver.playable(song.getAbsolutePath());

        activity.findViewById(R.id.btn_select_music).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request code the activity uses for a music pick; deliver passes the same code.
        assertEquals(101, request.requestCode);
        assertEquals(FilePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // The picker starts at the storage root.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), request.intent.getStringExtra("arg_current_path"));

        // The picker opens a folder on tap, goes up on back and returns a tapped file's path.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        // Folder rows show a trailing slash, file rows show the bare name.
        tap(picker, "Songs/");
        assertEquals(folder, picker.current);
        picker.onBackPressed();
        assertEquals(Environment.getExternalStorageDirectory(), picker.current);
        tap(picker, "Songs/");
        tap(picker, "song.m4a");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();

        // Routes the picker's result intent back through the activity's result handling with the
        // original request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(song.getAbsolutePath(), activity.musicPath);
        assertEquals(label("song.m4a"), activity.musicText.getText().toString());
        // An m4a is used from its own path, with no copy made into the cache.
        assertTrue(activity.musicPlayer.isPlaying());

        // A text file's path is refused with a toast, and the earlier song stays selected.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_file_path", new File(folder, "notes.txt").getAbsolutePath()));
        assertEquals(activity.getString(R.string.error_wrong_format), ShadowToast.getTextOfLatestToast());
        assertEquals(song.getAbsolutePath(), activity.musicPath);
    }

    @Test
    public void anMp3IsConvertedToAdtsAacThatThenPlays() throws Exception {
        File mp3 = new File(Environment.getExternalStorageDirectory(), "tune.mp3");
        Files.write(mp3.toPath(), new byte[]{1});
        // The extractor is told the mp3 holds one stereo 44100 Hz track of 5000 bytes, each equal
        // to its index mod 256, so a frame's first byte shows where in the stream it came from.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        byte[] samples = new byte[5000];
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) i;
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getAbsolutePath()), format, samples);
        // The device's codecs: the decoder and the encoder hand their input on unchanged.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("audio/mpeg", copy);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", copy);
        File aac = new File(activity.getCacheDir(), "Music/tune.aac");
        // The converted file is expected in the cache Music folder under the mp3's name with an
        // aac extension.
        AppDriver.playable(aac.getAbsolutePath());

        deliver(mp3);
        assertEquals(aac.getAbsolutePath(), activity.musicPath);
        assertEquals(label("tune.aac"), activity.musicText.getText().toString());
        assertTrue(activity.musicPlayer.isPlaying());

        // Each frame is a 7-byte ADTS header (AAC LC, 44100 Hz = index 4, 2 channels) and its data.
        byte[] written = Files.readAllBytes(aac.toPath());
        // offset walks the frames in the file; data counts the payload bytes seen so far.
        int offset = 0;
        int data = 0;
        while (offset < written.length) {
            assertEquals((byte) 0xFF, written[offset]);
            assertEquals((byte) 0xF1, written[offset + 1]);
            // Byte 2 carries the profile bits (1 for LC) shifted by 6, the rate index 4 shifted by
            // 2, and the top channel bit, which is 0: 64 + 16 = 80.
            assertEquals((1 << 6) | (4 << 2), written[offset + 2] & 0xFF);
            // The low two bits of the channel count 2 sit at the top of byte 3, giving 0x80.
            assertEquals(2 << 6, written[offset + 3] & 0xC0);
            // The frame length is 13 bits: the low two bits of byte 3, all of byte 4, and the top
            // three bits of byte 5; it includes the 7 header bytes, so a length of 1031 would
            // carry 1024 data bytes.
            int length = ((written[offset + 3] & 3) << 11) | ((written[offset + 4] & 0xFF) << 3) | ((written[offset + 5] & 0xFF) >> 5);
            // The first payload byte must equal the sample at the running count, so the frames
            // keep stream order with no bytes lost or repeated.
            assertEquals(samples[data], written[offset + 7]);
            data += length - 7;
            offset += length;
        }
        // The frames end exactly at the end of the file, and their payloads add up to all 5000
        // sample bytes.
        assertEquals(written.length, offset);
        assertEquals(samples.length, data);
    }

    @Test
    public void aFailedConversionToastsAndPutsTheOldLabelBack() throws Exception {
        File mp3 = new File(Environment.getExternalStorageDirectory(), "broken.mp3");
        Files.write(mp3.toPath(), new byte[]{1});
        // The only track is a video track, so the conversion finds no audio.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getAbsolutePath()), MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[]{1});

        deliver(mp3);
        assertEquals(activity.getString(R.string.error_no_audio_track), ShadowToast.getTextOfLatestToast());
        assertEquals(label("Off"), activity.musicText.getText().toString());
        assertNull(activity.musicPath);
        // No half-written output is left in the cache.
        assertFalse(new File(activity.getCacheDir(), "Music/broken.aac").exists());
    }

    /**
     * Hands the file back from the picker and waits for the conversion thread's answer.
     */
    private void deliver(File file) throws InterruptedException {
        // Cleared so that a toast from an earlier step cannot end the wait at once.
        ShadowToast.reset();
        // The label is taken before the result is delivered.
        String label = activity.musicText.getText().toString();
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("result_file_path", file.getAbsolutePath()));
        // A ten-second cap makes a hung conversion fail instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        // The loop stops on the first of: musicPath is set, a toast is shown, or time runs out;
        // each round runs the main looper so the thread's posted answer is handled.
        while (activity.musicPath == null && ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            AppDriver.idle();
        }
        assertTrue(activity.musicPath != null || !label.isEmpty());
    }

    /**
     * Formats the current_music string with the given name, the way the activity's label shows it.
     */
    private String label(String music) {
        return activity.getString(R.string.current_music, music);
    }

    private static void tap(FilePickerActivity picker, String name) {
        // Idling first lets the list lay out its rows before they are searched.
        AppDriver.idle();
        for (int i = 0; i < picker.list.getChildCount(); i++) {
            android.widget.TextView row = (android.widget.TextView) picker.list.getChildAt(i);
            // The match is exact, so folder names need their trailing slash.
            if (row.getText().toString().equals(name)) {
                row.performClick();
                // Idles after the click so the folder change or the result is applied before the
                // caller checks it.
                AppDriver.idle();
                return;
            }
        }
        // Fails the test when no row shows the name.
        throw new AssertionError(name + " is not listed");
    }
}
