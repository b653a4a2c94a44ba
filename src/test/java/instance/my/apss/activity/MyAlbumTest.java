/*
 * Robolectric tests of SelectAudio's Done action on a song chosen from its list: rows are inserted
 * into the MediaStore through the content resolver, one is opened and its end marker typed in, and
 * the tests check the saved file, the activity result, LogHeap1's selected audio, and the dialogs
 * for a too-short cut or for Done before any song is loaded. openScreen, copyTone, waitForLoad,
 * idle and waitForResultDialog are inherited from SongScreenTest.
 */
package instance.my.apss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.videolib.libffmpeg.FileUtils;
import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import audio.sound.file.SoundFile;
import instance.my.apss.LogHeap1;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumTest extends SongScreenTest {

    /**
     * Each row gets artist Band and a 3000 ms duration, shown as 0:03; music sets IS_MUSIC, so the
     * list can tell music from other audio.
     */
    private static void addSong(String title, String path, boolean music) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Band");
        values.put(MediaStore.Audio.Media.DURATION, 3000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, music);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Opens My Album on four rows, of which only "Tone" and "Aria" are mp3 music, taps "Tone",
     * moves its end marker to the given time and presses Done.
     */
    private SelectAudio saveFromMyAlbumUpTo(String endTime) throws Exception {
        // Only Tone's path names a file copied for the test; the other paths exist only as rows.
        addSong("Tone", copyTone("tone.mp3").getPath(), true);
        addSong("Aria", "/sdcard/Music/aria.mp3", true);
        addSong("Wave", "/sdcard/Music/wave.wav", true);
        addSong("Ring", "/sdcard/Ringtones/ring.mp3", false);
        SelectAudio screen = openScreen();
        shadowOf(screen).clickMenuItem(R.id.itemsClearAll);
        RecyclerView list = screen.findViewById(R.id.recycleMusic);
        // Without a measure and layout pass the list creates no child views and getChildAt returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Aria", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("0:03", ((TextView) list.getChildAt(1).findViewById(R.id.txtDuration)).getText().toString());
        // Row 1 is Tone, as the previous check shows Aria at row 0.
        list.getChildAt(1).performClick();
        waitForLoad(screen);
        assertEquals("Tone - Band", screen.getTitle().toString());

        // Focus first: TimeTextWatcher only moves the end marker while the end field has focus.
        screen.endTimeText.requestFocus();
        screen.endTimeText.setText(endTime);
        shadowOf(screen).clickMenuItem(R.id.itemsAllDOne);
        return screen;
    }

    @Test
    public void doneSavesTheSelectionAsANewSong() throws Exception {
        SelectAudio screen = saveFromMyAlbumUpTo("2");
        // Polls for up to about 5 s, idling the main looper between sleeps so callbacks posted by
        // the save can run.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            idle(0);
        }

        File cut = new File(FileUtils.audioDirectory, "temp.mp3");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(shadowOf(screen).getResultIntent().getData());
        int frames = SoundFile.create(cut.getPath(), null).getNumFrames();
        // Two seconds is about 76.6 frames here (2 * 44100 / 1152), so the range allows for
        // rounding.
        assertTrue(frames > 70 && frames < 80);
        assertEquals(cut.getPath(), LogHeap1.getInstance().getSelectedAudio().path);
        assertEquals(2000, LogHeap1.getInstance().getSelectedAudio().duration);
        Cursor row = screen.getContentResolver().query(shadowOf(screen).getResultIntent().getData(),
                new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(cut.getPath(), row.getString(0));
    }

    @Test
    public void aSelectionTooShortToKeepIsDeletedAndReported() throws Exception {
        // 0.05 s rounds to 2 frames at this tone's rate, 1.91 + 0.5 truncated.
        SelectAudio screen = saveFromMyAlbumUpTo("0.05");
        AlertDialog dialog = waitForResultDialog();

        assertFalse(new File(FileUtils.audioDirectory, "temp.mp3").exists());
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.txt_longer),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void doneBeforeAnySongIsLoadedShowsTheError() throws Exception {
        // No song is tapped, so Done runs with nothing loaded.
        SelectAudio screen = openScreen();

        shadowOf(screen).clickMenuItem(R.id.itemsAllDOne);
        AlertDialog dialog = waitForResultDialog();

        assertEquals(screen.getString(R.string.txt_error),
                shadowOf(dialog).getTitle().toString());
    }
}
