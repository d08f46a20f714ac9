/*
 * Decodes a whole audio file into memory, then lets a caller write a slice of it back out. create
 * checks the extension and runs readFile. readFile feeds the first audio track through a
 * MediaCodec decoder into one growing byte stream, turns those bytes into 16-bit samples and
 * computes one root-mean-square gain per frame. writeFile copies the chosen frames back to bytes
 * and passes them to writeWavFile or writeMp3File. Decoding and MP3 encoding share drainOutput to
 * move codec output into a stream, and every getter reads fields that only readFile sets.
 */
package app.audio.editor.trim.dialog.sound;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

/**
 * A decoded sound: 16-bit PCM samples read with MediaExtractor and MediaCodec, grouped into frames
 * of SAMPLES_PER_FRAME samples per channel, each with a gain for the waveform. A range of frames is
 * written back as MP3 (through the device's encoder) or as PCM WAV.
 */
public class SoundFile {

    /**
     * The fraction counts only sample payload handed to the decoder, not container bytes, so it
     * can end short of 1. Returning false leaves the read loop at once and keeps only the PCM
     * drained up to then.
     */
    public interface ProgressListener {
        /** Returns false to stop reading. */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * A frame covers this many samples in each channel, so in stereo one frame spans 2048 entries
     * of samples; at 44100 Hz it lasts about 23 ms (1024 / 44100).
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    /**
     * Compared with the lower-cased text after the last dot; a name outside this list makes create
     * return null rather than throw.
     */
    private static final String[] EXTENSIONS = {"mp3", "wav", "m4a", "aac", "3gp", "3gpp", "amr", "ogg"};

    /**
     * Read only for its length, in getAvgBitrateKbps.
     */
    private File inputFile;
    private String filetype;
    private int sampleRate;
    private int channels;
    /**
     * Interleaved, with entry i belonging to channel i % channels, which is why every frame offset
     * below is multiplied by channels.
     */
    private short[] samples;
    private int numFrames;
    private int[] frameGains;

    /** Returns null for a name whose extension is not one this class reads. */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        // Splitting on dots, Song.Live.MP3 gives three parts and the extension mp3; a name with no
        // dot gives one part and fails the length check.
        String[] components = file.getName().toLowerCase(Locale.ROOT).split("\\.");
        if (components.length < 2 || !Arrays.asList(EXTENSIONS).contains(components[components.length - 1])) {
            return null;
        }
        SoundFile soundFile = new SoundFile();
        soundFile.filetype = components[components.length - 1].toUpperCase(Locale.ROOT);
        soundFile.readFile(file, listener);
        return soundFile;
    }

    public String getFiletype() {
        return filetype;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** The file's size over its length in seconds. */
    public int getAvgBitrateKbps() {
        // samples.length counts every channel, so dividing by channels and then by the rate gives
        // seconds: 882000 entries in stereo at 44100 Hz is 10 s, and a 160000-byte file then
        // reports 160000 * 8 / 10 / 1000 = 128 kbps. An empty decode gives 0 seconds and returns
        // 0.
        double seconds = (double) samples.length / channels / sampleRate;
        return seconds > 0 ? (int) (inputFile.length() * 8 / seconds / 1000) : 0;
    }

    private void readFile(File file, ProgressListener listener) throws IOException {
        inputFile = file;
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(file.getPath());
        MediaFormat format = null;
        // Only the first track whose MIME type starts with audio/ is selected; any later audio
        // track is ignored.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                format = trackFormat;
                extractor.selectTrack(i);
                break;
            }
        }
        // The extractor is released before throwing, since no codec has been created yet to
        // release with it.
        if (format == null) {
            extractor.release();
            throw new IOException("No audio track found in " + file);
        }
        // Values taken from the container; an output format change from the decoder replaces them
        // below.
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long bytesRead = 0;
        boolean inputDone = false;
        boolean outputDone = false;
        // Feeding and draining alternate in one loop so the decoder never stalls with full output
        // while input waits; each dequeue waits at most 10000 microseconds and returns a negative
        // index when nothing is ready.
        while (!outputDone) {
            if (!inputDone) {
                int inIndex = codec.dequeueInputBuffer(10000);
                if (inIndex >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                    if (size < 0) {
                        // An empty buffer flagged END_OF_STREAM says no more input comes; the loop
                        // keeps draining until that flag reappears on an output buffer.
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                        bytesRead += size;
                        if (listener != null && !listener.reportProgress((double) bytesRead / file.length())) {
                            // Leaves the outer loop too, so the codec is stopped with output still
                            // pending and the decoded PCM ends where draining stopped.
                            break;
                        }
                    }
                }
            }
            int outIndex = codec.dequeueOutputBuffer(info, 10000);
            if (outIndex >= 0) {
                outputDone = drainOutput(codec, outIndex, info, pcm);
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Rate and channel count as the decoder really produces them; these, not the
                // container's, must govern how the PCM is split into frames.
                MediaFormat outFormat = codec.getOutputFormat();
                if (outFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                if (outFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
        }
        codec.stop();
        codec.release();
        extractor.release();

        byte[] bytes = pcm.toByteArray();
        samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // Little-endian pair: the low byte is masked to 0..255 and the high byte keeps its
            // sign, so bytes 52 and 18 give 18 * 256 + 52 = 4660, and 0 and -128 give -32768. An
            // odd trailing byte is dropped by the halving above.
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        int samplesPerChannel = samples.length / channels;
        // Ceiling division: 2500 samples per channel gives (2500 + 1023) / 1024 = 3 frames, the
        // last holding 452; no samples gives no frames and an empty gain array.
        numFrames = (samplesPerChannel + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[numFrames];
        for (int frame = 0; frame < numFrames; frame++) {
            int from = frame * SAMPLES_PER_FRAME * channels;
            int to = Math.min(samples.length, from + SAMPLES_PER_FRAME * channels);
            double sum = 0;
            for (int i = from; i < to; i++) {
                sum += (double) samples[i] * samples[i];
            }
            // Root mean square over every entry of the frame in all channels, divided by that
            // frame's own length so a short last frame is not diluted; a frame of all plus or
            // minus 1000 gives 1000.
            frameGains[frame] = (int) Math.sqrt(sum / (to - from));
        }
    }

    /**
     * Writes numFrames frames from startFrame: PCM for a ".wav" name, else MP3, which needs an
     * encoder on the device (IOException when there is none).
     */
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // Both ends are clamped to the sample count, and a negative numFrames becomes 0, so a
        // range past the end yields an empty PCM array. For example, startFrame 2 and numFrames 3
        // in stereo cover entries 4096 up to 10240.
        int from = Math.min(samples.length, startFrame * SAMPLES_PER_FRAME * channels);
        int to = Math.min(samples.length, from + Math.max(0, numFrames) * SAMPLES_PER_FRAME * channels);
        byte[] pcm = new byte[(to - from) * 2];
        for (int i = from; i < to; i++) {
            // Reverse of the read: low byte first, then the high byte from an arithmetic shift.
            pcm[2 * (i - from)] = (byte) samples[i];
            pcm[2 * (i - from) + 1] = (byte) (samples[i] >> 8);
        }
        if (outputFile.getName().toLowerCase(Locale.ROOT).endsWith(".wav")) {
            writeWavFile(outputFile, pcm);
        } else {
            writeMp3File(outputFile, pcm);
        }
    }

    private void writeWavFile(File outputFile, byte[] pcm) throws IOException {
        // A 44-byte RIFF header whose integers are all little-endian, as WAV requires.
        ByteBuffer header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size excludes the 8 bytes of the tag and this field: 36 remaining header bytes
        // plus the data.
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        // A 16-byte fmt chunk, format 1 for integer PCM, then the channel count.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        // Byte rate is rate times channels times 2, so 44100 in stereo gives 176400; block align
        // is channels times 2 bytes and each sample has 16 bits.
        header.putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(pcm.length);
        try (OutputStream out = new FileOutputStream(outputFile)) {
            out.write(header.array());
            out.write(pcm);
        }
    }

    private void writeMp3File(File outputFile, byte[] pcm) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, sampleRate, channels);
        // 64000 per channel, so stereo asks the encoder for 128000 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
        // findEncoderForFormat returns null when no regular codec on the device can encode this
        // format.
        String codecName = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
        if (codecName == null) {
            throw new IOException("No MP3 encoder on this device");
        }
        MediaCodec codec = MediaCodec.createByCodecName(codecName);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int written = 0;
        boolean inputDone = false;
        boolean outputDone = false;
        try (OutputStream out = new FileOutputStream(outputFile)) {
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer in = codec.getInputBuffer(inIndex);
                        // Each input buffer takes as much of the remaining PCM as fits; written is
                        // the byte offset already queued.
                        int size = Math.min(in.remaining(), pcm.length - written);
                        in.put(pcm, written, size);
                        // Converts queued bytes to microseconds: halve for entries, divide by
                        // channels for samples per channel, then scale by one million over the
                        // rate. 88200 bytes in stereo at 44100 Hz gives 22050 samples, 500000
                        // microseconds; long arithmetic keeps the product from overflowing.
                        long timeUs = (long) written / 2 / channels * 1000000L / sampleRate;
                        written += size;
                        // End of stream rides on the last data buffer; an empty PCM array makes
                        // the first buffer carry 0 bytes and the flag together.
                        inputDone = written == pcm.length;
                        codec.queueInputBuffer(inIndex, 0, size, timeUs,
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    // Every output buffer is written as the encoder hands it over, with no
                    // container around it.
                    outputDone = drainOutput(codec, outIndex, info, out);
                }
            }
        } finally {
            // Runs even when a write throws, so the encoder is always stopped and released.
            codec.stop();
            codec.release();
        }
    }

    /** Moves one ready output buffer of the codec to out; true once it carried the end of stream. */
    private static boolean drainOutput(MediaCodec codec, int outIndex, MediaCodec.BufferInfo info,
                                       OutputStream out) throws IOException {
        // Copies exactly info.size bytes starting at info.offset. An empty end-of-stream buffer
        // writes nothing and still returns true.
        ByteBuffer buffer = codec.getOutputBuffer(outIndex);
        byte[] chunk = new byte[info.size];
        buffer.position(info.offset);
        buffer.get(chunk);
        out.write(chunk);
        // Rendering false hands the buffer back to the codec for reuse; it must be released before
        // the codec can fill that index again.
        codec.releaseOutputBuffer(outIndex, false);
        return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }
}
