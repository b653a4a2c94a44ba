/*
 * Tests the photo picker screen, SelectImages1, which on start asks the system picker for several
 * images. Before each test the shared LogHeap1 selection is seeded with one blank item, so a test
 * can tell whether a result replaced it. A RESULT_OK whose ClipData holds MediaStore image URIs is
 * expected to replace the selection with those files' paths in order, open SelectImagesEdit2 and
 * finish. A cancel is expected to leave the selection as it was and finish without starting
 * anything.
 */
package instance.my.apss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import instance.my.apss.LogHeap1;
import instance.my.apss.model.ImageItem;
import mediastore.MediaStoreProvider;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectImages1Test {

    /**
     * Gives real files for the DATA column; they are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SelectImages1 activity;
    private Intent pick;

    @Before
    public void openPicker() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The LogHeap1 singleton outlives a single test, so its selection is reset here.
        ArrayList selected = LogHeap1.getInstance().getSelectedImages();
        selected.clear();
        selected.add(new ImageItem());
        activity = Robolectric.buildActivity(SelectImages1.class).setup().get();
        // The picker is started during setup, so it is the next started activity. It is kept as
        // the request the results answer.
        pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }

    @Test
    public void pickedPhotosReplaceTheSelectionAndOpenArranging() throws Exception {
        ClipData clip = null;
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            paths[i] = folder.newFile("photo" + i + ".jpg").getPath();
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.ImageColumns.DATA, paths[i]);
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            // The first URI creates the ClipData and later ones are added as items, so the clip
            // holds all three in pick order.
            if (clip == null) {
                clip = ClipData.newRawUri("photos", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // receiveResult matches the result to the pick request and delivers it to
        // onActivityResult.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);

        ArrayList selected = LogHeap1.getInstance().getSelectedImages();
        // Three items, not four: the blank seed item was replaced, not kept.
        assertEquals(3, selected.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(paths[i], ((ImageItem) selected.get(i)).path);
        }
        assertEquals(SelectImagesEdit2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickJustFinishes() {
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

        // Still only the blank seed item, so a cancel changes nothing.
        assertEquals(1, LogHeap1.getInstance().getSelectedImages().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
