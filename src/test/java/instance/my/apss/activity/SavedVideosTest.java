/*
 * Tests the saved-videos screen, SelectImages, and the player, Act_Video_View. Videos are added as
 * MediaStore rows through a provider registered under the "media" authority. The screen is
 * expected to list only rows whose file exists, newest date first. A tap starts the player with
 * the whole list and the tapped position. The player tests build that intent directly, check that
 * next and previous wrap around the list, and check that the playback position survives leaving
 * and returning.
 */
package instance.my.apss.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.videolib.libffmpeg.FileUtils;
import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import instance.my.apss.model.VideoItem;
import mediastore.MediaStoreProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    @Before
    public void registerMediaStore() {
        // Done before each test so the inserts and the screen's queries reach the same provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * With onDisk false the row points at a file that is never made; the screen is expected to
     * leave such rows out.
     */
    private static void addVideo(String title, long dateTaken, boolean onDisk) throws IOException {
        File file = new File(FileUtils.videoDirectory, title + ".mp4");
        if (onDisk) {
            // createNewFile fails when the directory is missing, so the directory is made first.
            FileUtils.videoDirectory.mkdirs();
            file.createNewFile();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.TITLE, title);
        // 65000 ms is 1 minute 5 seconds, which the row is expected to show as "1:05".
        values.put(MediaStore.Video.Media.DURATION, 65000L);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void listsSavedVideosNewestFirstAndATapOpensThePlayer() throws IOException {
        // "gone" has the newest date but no file, so the expected list is newer, older: two items,
        // with "older" at position 1.
        addVideo("older", 1000, true);
        addVideo("gone", 3000, false);
        addVideo("newer", 2000, true);
        SelectImages screen = Robolectric.buildActivity(SelectImages.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleAlbum);
        // Measure and layout create the view holders that findViewHolderForAdapterPosition
        // returns.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.selectImageLinear).getVisibility());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("older", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("1:05", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());

        row.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Act_Video_View.class.getName(), opened.getComponent().getClassName());
        // The tapped position 1 is passed on, and the list keeps its newest-first order, so index
        // 0 is "newer".
        assertEquals(1, opened.getIntExtra("VIDEO_POS", -1));
        ArrayList videos = (ArrayList) opened.getSerializableExtra("SER_VIDEO_DATA");
        assertEquals("newer", ((VideoItem) videos.get(0)).title);
    }

    @Test
    public void showsTheEmptyViewWithoutSavedVideos() {
        // With no rows inserted, the empty view is shown and the list is hidden.
        SelectImages screen = Robolectric.buildActivity(SelectImages.class).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.selectImageLinear).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recycleAlbum).getVisibility());
    }

    /** What a tap on a saved video hands the player: the list and the position in it. */
    private static Intent playerIntent(int position, String... paths) {
        ArrayList videos = new ArrayList();
        for (String path : paths) {
            VideoItem item = new VideoItem();
            item.path = path;
            videos.add(item);
        }
        // Only the path is set on each item, because the player tests look at nothing else.
        return new Intent(RuntimeEnvironment.getApplication(), Act_Video_View.class)
                .putExtra("SER_VIDEO_DATA", videos).putExtra("VIDEO_POS", position);
    }

    @Test
    public void playsTheGivenVideoAndNextAndPreviousWrap() {
        // Playback starts at position 2, the last of the three videos.
        Act_Video_View player = Robolectric.buildActivity(Act_Video_View.class, playerIntent(2, "/v/a.mp4", "/v/b.mp4", "/v/c.mp4")).setup().get();
        assertEquals("/v/c.mp4", shadowOf(player.videoView).getVideoPath());

        // The controller is read from VideoView's private mMediaController field. Its next and
        // previous buttons carry the framework's "next" and "prev" ids from the system resources.
        MediaController controller = ReflectionHelpers.getField(player.videoView, "mMediaController");
        View next = controller.findViewById(Resources.getSystem().getIdentifier("next", "id", "android"));
        View prev = controller.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android"));
        // From c at index 2, next wraps to a at index 0. Two previous taps then go 0 to 2 to 1,
        // which is b.
        next.performClick();
        assertEquals("/v/a.mp4", shadowOf(player.videoView).getVideoPath());
        prev.performClick();
        prev.performClick();
        assertEquals("/v/b.mp4", shadowOf(player.videoView).getVideoPath());
    }

    @Test
    public void returningToThePlayerGoesOnWhereItWasLeft() {
        ActivityController<Act_Video_View> controller = Robolectric.buildActivity(Act_Video_View.class, playerIntent(0, "/v/a.mp4")).setup();
        controller.get().videoView.seekTo(4000);

        // After a full pause, stop, restart, start and resume, the position is expected to be 4000
        // again, not back at 0.
        controller.pause().stop().restart().start().resume();

        assertEquals(4000, controller.get().videoView.getCurrentPosition());
    }
}
