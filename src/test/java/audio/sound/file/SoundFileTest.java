/*
 * Reads a known tone MP3 through SoundFile and checks its frame count, frame format, byte offsets
 * and a written frame range, and that a stopped read or a non-MP3 name gives null.
 */
package audio.sound.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;

public class SoundFileTest {

    /** A 3 s, 44.1 kHz, 64 kbps mono MP3: lame's Info frame, then 116 frames of a tone. */
    private static final File TONE = new File("stubs/online/tone.mp3");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheFramesAndWritesARangeThatReadsBack() throws IOException {
        SoundFile tone = SoundFile.create(TONE.getPath(), null);

        assertEquals(117, tone.getNumFrames());
        assertEquals(1152, tone.getSamplesPerFrame());
        assertEquals(44100, tone.getSampleRate());
        assertEquals(208, tone.frameByteOffset(1));
        // The offset one past the last frame is the file's length, and the next index gives -1.
        assertEquals(TONE.length(), tone.frameByteOffset(117));
        assertEquals(-1, tone.frameByteOffset(118));

        File cut = folder.newFile("cut.mp3");
        // Frames 30 to 69: the size equals their byte span and the copy reads back as 40 frames.
        tone.writeFile(cut, 30, 40);
        assertEquals(tone.frameByteOffset(70) - tone.frameByteOffset(30), cut.length());
        assertEquals(40, SoundFile.create(cut.getPath(), null).getNumFrames());
    }

    @Test
    public void aStoppedReadOrAnotherFormatGivesNoSoundFile() throws IOException {
        // The listener returns false once past half, which stops the read.
        assertNull(SoundFile.create(TONE.getPath(), fraction -> fraction < 0.5));
        assertNull(SoundFile.create("song.wav", null));
    }
}
