/*
 * Tests the song cutter screen, SelectAudio, with the tone file loaded. After loading, the whole
 * song is expected to be selected, with its start and end times shown. The play button toggles
 * playback, and playback pauses itself at the end of the selection. Pressing back while playing is
 * expected to leave the player released, and dragging the start marker moves only the start.
 * SongScreenTest's setup makes the media player report 3000 ms.
 */
package instance.my.apss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SongEditorTest extends SongScreenTest {

    /**
     * Copies the tone into Music, points recordPath at it, starts the load and waits for it, so
     * the screen's fields are filled before any check.
     */
    private static SelectAudio loadTone(SelectAudio screen) throws Exception {
        screen.recordPath = copyTone("tone.mp3").getPath();
        screen.loadSoundFile();
        waitForLoad(screen);
        return screen;
    }

    @Test
    public void loadingShowsTheWholeSongSelected() throws Exception {
        SelectAudio screen = loadTone(openScreen());

        assertEquals("tone", screen.getTitle().toString());
        assertEquals(0, screen.startFrame);
        assertEquals(screen.waveform.maxPos(), screen.endFrame);
        assertEquals("0.00", screen.startTimeText.getText().toString());
        assertEquals(screen.formatFrameTime(screen.endFrame), screen.endTimeText.getText().toString());
        // More than 2.9 s fits the 3 s tone.
        assertTrue(Double.parseDouble(screen.endTimeText.getText().toString()) > 2.9);
    }

    @Test
    public void playRunsTheSelectionAndPausesAtItsEnd() throws Exception {
        SelectAudio screen = loadTone(openScreen());
        // The end is set to 1.5 while its field has focus, then focus moves away, as a user's edit
        // would.
        screen.endTimeText.requestFocus();
        screen.endTimeText.setText("1.5");
        screen.startTimeText.requestFocus();

        screen.findViewById(R.id.ibCutMusic2).performClick();
        assertTrue(screen.playing);
        screen.findViewById(R.id.ibCutMusic2).performClick();
        assertFalse(screen.playing);

        screen.findViewById(R.id.ibCutMusic2).performClick();
        // Playback is expected to begin at the selection start, frame 0.
        assertEquals(0, screen.playStartPos);
        // After 1000 ms the player is still inside the 1.5 s selection. After 800 ms more, 1.8 s
        // in total, it is expected to have paused.
        idle(1000);
        assertTrue(screen.mediaPlayer.isPlaying());
        idle(800);
        assertFalse(screen.playing);
        assertFalse(screen.mediaPlayer.isPlaying());
    }

    @Test
    public void backWhilePlayingReleasesThePlayer() throws Exception {
        ActivityController<SelectAudio> controller = Robolectric.buildActivity(SelectAudio.class).setup();
        SelectAudio screen = loadTone(controller.get());
        // The player reference is kept, since the screen may let go of it once released.
        MediaPlayer player = screen.mediaPlayer;
        screen.findViewById(R.id.ibCutMusic2).performClick();

        screen.onBackPressed();
        controller.pause().stop().destroy();
        idle(300);

        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void draggingTheStartMarkerMovesTheSelection() throws Exception {
        SelectAudio screen = loadTone(openScreen());
        int end = screen.endFrame;
        long now = SystemClock.uptimeMillis();

        // A press at x 100 moved to x 130 is a 30-pixel drag, which the test expects to give
        // startFrame 30 and leave the end frame unchanged.
        screen.startMarker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        screen.startMarker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 10, 0));
        screen.startMarker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 130, 10, 0));
        // Lets the updates posted by the drag run before the checks.
        idle(200);

        assertEquals(30, screen.startFrame);
        assertEquals(end, screen.endFrame);
        assertEquals(screen.formatFrameTime(30), screen.startTimeText.getText().toString());
    }
}
