package audio.sound.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

/**
 * An MP3 file read frame by frame from its MPEG audio frame headers (MPEG 1, 2 and 2.5, Layer
 * III). Each frame keeps its byte offset, its length and a gain for drawing: the largest
 * global_gain found in the frame's side info.
 */
public class SoundFile {

    public interface ProgressListener {
        /**
         * Returns false to stop reading.
         */
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] BITRATES_MPEG1 =
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_MPEG2 =
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES_MPEG1 = {44100, 48000, 32000};
    // Larger than the longest Layer III frame, 1441 bytes.
    private static final int BUFFER_SIZE = 2048;

    private String path;
    private int numFrames;
    private int samplesPerFrame;
    private int sampleRate;
    private int[] frameOffsets = new int[256];
    private int[] frameLengths = new int[256];
    private int[] frameGains = new int[256];

    private SoundFile() {
    }

    /**
     * Returns null when the path does not end in ".mp3" or when the listener stops the read.
     *
     * @throws IOException when the file cannot be read or holds no MP3 frame
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        if (!path.toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            return null;
        }
        SoundFile soundFile = new SoundFile();
        if (!soundFile.readFile(path, listener)) {
            return null;
        }
        return soundFile;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Returns the byte offset of the frame in the file. For frame == getNumFrames() this is the
     * end of the last frame; out of range gives -1.
     */
    public int frameByteOffset(int frame) {
        if (frame < 0 || frame > numFrames) {
            return -1;
        }
        if (frame == numFrames) {
            return frameOffsets[numFrames - 1] + frameLengths[numFrames - 1];
        }
        return frameOffsets[frame];
    }

    /**
     * Writes the frames [startFrame, startFrame + numFrames), clamped to this file's frames.
     */
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int start = Math.max(0, Math.min(startFrame, this.numFrames));
        int end = Math.max(start, Math.min(startFrame + numFrames, this.numFrames));
        byte[] buffer = new byte[BUFFER_SIZE];
        try (RandomAccessFile in = new RandomAccessFile(path, "r");
             FileOutputStream out = new FileOutputStream(outputFile)) {
            for (int i = start; i < end; i++) {
                in.seek(frameOffsets[i]);
                in.readFully(buffer, 0, frameLengths[i]);
                out.write(buffer, 0, frameLengths[i]);
            }
        }
    }

    /**
     * Skips any ID3v2 tag, then walks the frames. Bytes that do not start a Layer III frame with
     * the first frame's sample rate are skipped one at a time. Returns false when the listener
     * stops the read.
     */
    private boolean readFile(String path, ProgressListener listener) throws IOException {
        this.path = path;
        byte[] frame = new byte[BUFFER_SIZE];
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long fileLength = file.length();
            long pos = 0;
            while (pos + 10 <= fileLength) {
                file.seek(pos);
                file.readFully(frame, 0, 10);
                if (frame[0] != 'I' || frame[1] != 'D' || frame[2] != '3') {
                    break;
                }
                // The tag size is stored in four 7-bit bytes and excludes the 10-byte header
                // and the optional 10-byte footer.
                int size = (frame[6] & 0x7F) << 21 | (frame[7] & 0x7F) << 14
                        | (frame[8] & 0x7F) << 7 | (frame[9] & 0x7F);
                pos += 10 + size + ((frame[5] & 0x10) != 0 ? 10 : 0);
            }
            while (pos + 4 <= fileLength) {
                file.seek(pos);
                file.readFully(frame, 0, 4);
                int length = frameLength(frame);
                if (length == 0 || (numFrames > 0 && sampleRate(frame) != sampleRate)) {
                    pos++;
                    continue;
                }
                if (pos + length > fileLength) {
                    break;
                }
                file.readFully(frame, 4, length - 4);
                if (numFrames == 0) {
                    sampleRate = sampleRate(frame);
                    samplesPerFrame = isMpeg1(frame) ? 1152 : 576;
                }
                addFrame((int) pos, length, globalGain(frame));
                pos += length;
                if (listener != null && !listener.reportProgress((double) pos / fileLength)) {
                    return false;
                }
            }
        }
        if (numFrames == 0) {
            throw new IOException("No MP3 frame in " + path);
        }
        frameOffsets = Arrays.copyOf(frameOffsets, numFrames);
        frameLengths = Arrays.copyOf(frameLengths, numFrames);
        frameGains = Arrays.copyOf(frameGains, numFrames);
        return true;
    }

    private void addFrame(int offset, int length, int gain) {
        if (numFrames == frameOffsets.length) {
            frameOffsets = Arrays.copyOf(frameOffsets, numFrames * 2);
            frameLengths = Arrays.copyOf(frameLengths, numFrames * 2);
            frameGains = Arrays.copyOf(frameGains, numFrames * 2);
        }
        frameOffsets[numFrames] = offset;
        frameLengths[numFrames] = length;
        frameGains[numFrames] = gain;
        numFrames++;
    }

    private static boolean isMpeg1(byte[] h) {
        return ((h[1] >> 3) & 3) == 3;
    }

    private static int sampleRate(byte[] h) {
        int version = (h[1] >> 3) & 3;
        int rate = SAMPLE_RATES_MPEG1[(h[2] >> 2) & 3];
        if (version == 3) {
            return rate;
        }
        return version == 2 ? rate / 2 : rate / 4;
    }

    /**
     * Returns the length in bytes of the Layer III frame whose header is h[0..3], or 0 when h is
     * not such a header (free format included).
     */
    private static int frameLength(byte[] h) {
        if ((h[0] & 0xFF) != 0xFF || (h[1] & 0xE0) != 0xE0) {
            return 0;
        }
        int version = (h[1] >> 3) & 3;
        int layer = (h[1] >> 1) & 3;
        int bitrateIndex = (h[2] >> 4) & 15;
        int rateIndex = (h[2] >> 2) & 3;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15
                || rateIndex == 3) {
            return 0;
        }
        int padding = (h[2] >> 1) & 1;
        if (version == 3) {
            return 144 * BITRATES_MPEG1[bitrateIndex] * 1000 / sampleRate(h) + padding;
        }
        return 72 * BITRATES_MPEG2[bitrateIndex] * 1000 / sampleRate(h) + padding;
    }

    /**
     * Returns the largest global_gain over the granules and channels of the frame's side info.
     */
    private static int globalGain(byte[] f) {
        boolean mpeg1 = isMpeg1(f);
        int channels = ((f[3] >> 6) & 3) == 3 ? 1 : 2;
        // The side info follows the header and, when the protection bit is 0, a 16-bit CRC.
        int bit = (f[1] & 1) == 0 ? 48 : 32;
        int granules;
        int granuleBits;
        if (mpeg1) {
            // main_data_begin, private bits, scfsi
            bit += 9 + (channels == 1 ? 5 : 3) + 4 * channels;
            granules = 2;
            granuleBits = 59;
        } else {
            // main_data_begin, private bits
            bit += 8 + channels;
            granules = 1;
            granuleBits = 63;
        }
        int gain = 0;
        for (int i = 0; i < granules * channels; i++) {
            // global_gain follows part2_3_length (12 bits) and big_values (9 bits).
            gain = Math.max(gain, readBits(f, bit + 21, 8));
            bit += granuleBits;
        }
        return gain;
    }

    private static int readBits(byte[] b, int bit, int count) {
        int value = 0;
        for (int i = bit; i < bit + count; i++) {
            value = (value << 1) | ((b[i >> 3] >> (7 - (i & 7))) & 1);
        }
        return value;
    }
}
