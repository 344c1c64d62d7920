package app.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import app.slideshow.main.errors.ErrorReporter;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

/**
 * Converts a picked audio file (an MP3) to AAC in the app's cache: the extractor's samples are
 * decoded to PCM, the PCM is encoded to AAC, and each AAC frame is written with an ADTS header, so
 * the file plays and muxes as a plain .aac.
 */
public class AudioConvertTask {
    public static final String AAC_MIME = "audio/mp4a-latm";
    public static final long TIMEOUT_US = 10000;
    /**
     * The ADTS sampling frequency index is the position of the rate in this table.
     */
    public static final int[] ADTS_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public final MainActivity activity;
    public File sourceFile;
    public String targetExtension;
    public ErrorReporter.ErrorCallback listener;

    public AudioConvertTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Writes cache/Music/<source name><targetExtension> and returns it. On failure the partial
     * file is deleted and the error thrown.
     */
    public File convert() throws IOException {
        File folder = new File(activity.getCacheDir(), "Music");
        folder.mkdirs();
        String name = sourceFile.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(folder, (dot > 0 ? name.substring(0, dot) : name) + targetExtension);

        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        OutputStream out = null;
        boolean done = false;
        try {
            extractor.setDataSource(sourceFile.getAbsolutePath());
            MediaFormat input = null;
            for (int i = 0; i < extractor.getTrackCount() && input == null; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    input = format;
                }
            }
            if (input == null) {
                throw new IOException(activity.getString(R.string.error_no_audio_track));
            }
            int sampleRate = input.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = input.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int rateIndex = rateIndex(sampleRate);

            decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME));
            decoder.configure(input, null, null, 0);
            decoder.start();

            MediaFormat output = MediaFormat.createAudioFormat(AAC_MIME, sampleRate, channels);
            output.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            output.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            encoder = MediaCodec.createEncoderByType(AAC_MIME);
            encoder.configure(output, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            out = new FileOutputStream(target);
            MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            while (!encoderDone) {
                if (!inputDone) {
                    inputDone = feedDecoder(extractor, decoder);
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                    if (index >= 0) {
                        decoderDone = (decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        ByteBuffer pcm = decoder.getOutputBuffer(index);
                        pcm.position(decoded.offset);
                        pcm.limit(decoded.offset + decoded.size);
                        feedEncoder(encoder, pcm, decoded.presentationTimeUs, decoderDone, encoded, out, rateIndex, channels);
                        decoder.releaseOutputBuffer(index, false);
                    }
                }
                encoderDone = drainEncoder(encoder, encoded, out, rateIndex, channels);
            }
            done = true;
            return target;
        } finally {
            extractor.release();
            if (decoder != null) decoder.release();
            if (encoder != null) encoder.release();
            if (out != null) out.close();
            if (!done) target.delete();
        }
    }

    /**
     * Queues the next compressed sample, or the end of stream once the extractor has none left.
     * Returns true when the end has been queued.
     */
    public boolean feedDecoder(MediaExtractor extractor, MediaCodec decoder) {
        int index = decoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) return false;
        ByteBuffer buffer = decoder.getInputBuffer(index);
        int size = extractor.readSampleData(buffer, 0);
        if (size < 0) {
            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
        extractor.advance();
        return false;
    }

    /**
     * Hands one decoded PCM buffer to the encoder, split over as many input buffers as it needs;
     * the encoder's output is drained while it has no free input buffer. The last piece carries
     * the end of stream when the decoder has ended.
     */
    public void feedEncoder(MediaCodec encoder, ByteBuffer pcm, long timeUs, boolean end,
                            MediaCodec.BufferInfo info, OutputStream out, int rateIndex, int channels) throws IOException {
        while (pcm.hasRemaining() || end) {
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                drainEncoder(encoder, info, out, rateIndex, channels);
                continue;
            }
            ByteBuffer buffer = encoder.getInputBuffer(index);
            buffer.clear();
            int size = Math.min(buffer.remaining(), pcm.remaining());
            ByteBuffer piece = pcm.duplicate();
            piece.limit(pcm.position() + size);
            buffer.put(piece);
            pcm.position(pcm.position() + size);
            boolean last = end && !pcm.hasRemaining();
            encoder.queueInputBuffer(index, 0, size, timeUs, last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            if (last) return;
        }
    }

    /**
     * Writes every AAC frame the encoder has ready. Returns true once it has given the end of
     * stream. The codec config buffer is skipped, as each ADTS header carries that information.
     */
    public boolean drainEncoder(MediaCodec encoder, MediaCodec.BufferInfo info, OutputStream out, int rateIndex, int channels) throws IOException {
        int index;
        while ((index = encoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index < 0) continue;
            boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer aac = encoder.getOutputBuffer(index);
                byte[] frame = new byte[info.size + 7];
                writeAdtsHeader(frame, rateIndex, channels);
                aac.position(info.offset);
                aac.get(frame, 7, info.size);
                out.write(frame);
            }
            encoder.releaseOutputBuffer(index, false);
            if (end) return true;
        }
        return false;
    }

    public int rateIndex(int sampleRate) throws IOException {
        for (int i = 0; i < ADTS_SAMPLE_RATES.length; i++) {
            if (ADTS_SAMPLE_RATES[i] == sampleRate) return i;
        }
        throw new IOException(activity.getString(R.string.error_wrong_format));
    }

    /**
     * The 7-byte ADTS header of an AAC LC frame without CRC: sync word, MPEG-4, profile LC (2, stored
     * as 1), the sampling frequency index, the channel configuration and the frame length, which
     * includes the header.
     */
    public static void writeAdtsHeader(byte[] frame, int rateIndex, int channels) {
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2));
        frame[3] = (byte) (((channels & 3) << 6) | (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
