/*
 * Checks the song screen's online song list, both against a local HTTP server and with no server
 * at all. The first test serves a one-entry JSON list and the tone file. It expects the row to
 * show the song's name, and a tap to download the file into the audio folder and load it with the
 * whole song selected. The second test expects an empty list and the empty view when nothing
 * answers. Setup and load waiting come from SongScreenTest.
 */
package instance.my.apss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.videolib.libffmpeg.FileUtils;
import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wedding.themes.online.OnlineThemeList;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OnlineSongsTest extends SongScreenTest {

    @Test
    public void listsTheOnlineSongsAndATapDownloadsAndLoadsOne() throws Exception {
        // The server listens on loopback port 8089, the same host and port as the URL in the
        // served JSON, so the download comes back to this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", exchange -> {
            // Any path other than /songs.json gets the tone bytes, so /music/tone.mp3 needs no
            // context of its own.
            byte[] body = exchange.getRequestURI().getPath().equals("/songs.json")
                    ? "[{\"name\": \"Tone\", \"url\": \"http://127.0.0.1:8089/music/tone.mp3\"}]".getBytes()
                    : Files.readAllBytes(TONE.toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            SelectAudio screen = openScreen();
            // idle(0) runs the main-looper work due now, so the fetched list can reach the
            // adapter.
            idle(0);
            RecyclerView list = screen.findViewById(R.id.recycleCutMusic);
            // The RecyclerView has no children until it is measured and laid out.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            assertEquals("Tone", ((TextView) list.getChildAt(0)).getText().toString());

            list.getChildAt(0).performClick();
            waitForLoad(screen);
            File song = new File(FileUtils.audioDirectory, "tone.mp3");
            // Equal lengths show the whole file was downloaded.
            assertEquals(TONE.length(), song.length());
            assertEquals(song.getPath(), screen.recordPath);
            assertEquals(screen.waveform.maxPos(), screen.endFrame);
            // An end frame above 100 shows a real waveform was read, not an empty one.
            assertTrue(screen.endFrame > 100);
        } finally {
            // Stopping in finally frees port 8089 even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void withoutTheServerTheListStaysEmpty() {
        // The items list is static, so entries left by another test could otherwise fill the list.
        OnlineThemeList.items.clear();
        SelectAudio screen = openScreen();
        idle(0);

        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycleCutMusic)).getAdapter().getItemCount());
        assertTrue(screen.findViewById(R.id.linearCutMusic).isShown());
    }
}
