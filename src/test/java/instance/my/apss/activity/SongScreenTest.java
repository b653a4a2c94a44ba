package instance.my.apss.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mediastore.MediaStoreProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * What the song screen's tests share: the host's MediaStore and media player set up, background
 * tasks run in place, and the song read off its threads.
 */
abstract class SongScreenTest {

    /** A 3 s, 44.1 kHz, 64 kbps mono MP3 of a tone. */
    static final File TONE = new File("stubs/online/tone.mp3");

    @Before
    public void setUpHost() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static File copyTone(String name) throws IOException {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        song.getParentFile().mkdirs();
        Files.copy(TONE.toPath(), song.toPath());
        return song;
    }

    static SelectAudio openScreen() {
        return Robolectric.buildActivity(SelectAudio.class).setup().get();
    }

    /** Waits for both load threads, then runs what they handed to the main thread. */
    static void waitForLoad(SelectAudio screen) throws InterruptedException {
        for (int i = 0; i < 500 && (screen.progressDialog.isShowing() || !screen.mediaPlayerReady); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle(100);
    }

    /** Waits for the dialog that ends a save: the latest one that is not a progress dialog. */
    static AlertDialog waitForResultDialog() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
            Thread.sleep(10);
            idle(0);
        }
        return null;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
