/*
 * Tests the arranging screen, SelectImagesEdit2, over the shared LogHeap1 selection. Tapping done
 * starts one UCrop crop per photo, in order. Each result fed back from UCropActivity replaces that
 * photo's path with PhotoN.jpg in the temp_Photo folder. After the last crop, WeddingThemes opens
 * and the screen finishes. Other tests cover keeping the crop index across recreation, swapping
 * photos by drag, cancelling a crop, and returning RESULT_OK when the screen is opened from
 * preview.
 */
package instance.my.apss.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.videolib.libffmpeg.FileUtils;
import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;
import com.yalantis.ucrop.UCropActivity;

import instance.my.apss.LogHeap1;
import instance.my.apss.model.ImageItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import wedding.themes.online.WeddingThemes;

@RunWith(RobolectricTestRunner.class)
public class SelectImagesEdit2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Cropped photos are expected here as Photo0.jpg, Photo1.jpg and so on, one per selection
     * index.
     */
    private final File tempPhoto = new File(FileUtils.appDirectory, "temp_Photo");

    @Before
    public void clearSelection() {
        // The singleton selection carries over between tests, so each test starts with it empty.
        LogHeap1.getInstance().getSelectedImages().clear();
    }

    /** A picked photo: a PNG of the given size in the temp folder, added to the selection. */
    private String pick(int width, int height) throws Exception {
        // The name uses the current selection size, so successive calls write picked0.png,
        // picked1.png and so on.
        File file = folder.newFile("picked" + selected().size() + ".png");
        // A new TYPE_INT_RGB image is zero-filled, so this writes a real black PNG of the given
        // size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageItem item = new ImageItem();
        item.setPath(file.getPath());
        selected().add(item);
        return item.path;
    }

    private static ArrayList selected() {
        return LogHeap1.getInstance().getSelectedImages();
    }

    private static String path(int index) {
        return ((ImageItem) selected().get(index)).path;
    }

    /** Runs the crop that one screen started and feeds its result to the other. */
    private static void cropNext(Activity starter, Activity receiver) {
        // The starter's next started activity is the crop request. After setup, UCropActivity's
        // result code and intent are delivered to the receiver as the answer to that request.
        Intent request = shadowOf(starter).getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        shadowOf(receiver).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Done, then each crop run by the crop screen and its result fed back, as the user would. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneCropsEachPhotoInOrderThenOpensThemes() throws Exception {
        pick(2000, 1500);
        pick(800, 800);
        pick(640, 360);
        SelectImagesEdit2 activity = Robolectric.buildActivity(SelectImagesEdit2.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.itemsAllDOne);

        // The 2000-wide photo is expected to come out 1440 wide, while 800 and 640 keep their
        // widths. Each height is width*9/16: 1440 gives 810, 800 gives 450, 640 gives 360.
        int[] widths = {1440, 800, 640};
        for (int i = 0; i < 3; i++) {
            // Each pass answers one crop request, and the screen starts the next crop in response,
            // so the following pass finds it.
            cropNext(activity, activity);

            File photo = new File(tempPhoto, "Photo" + i + ".jpg");
            assertEquals(photo.getPath(), path(i));
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Only the header is decoded, which gives the size and mime type without loading
            // pixels.
            size.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(photo)) {
                BitmapFactory.decodeStream(in, null, size);
            }
            assertEquals("image/jpeg", size.outMimeType);
            assertEquals(widths[i], size.outWidth);
            assertEquals(widths[i] * 9 / 16, size.outHeight);
        }
        assertEquals(WeddingThemes.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecreatedScreenGoesOnWithTheCropItWasAt() throws Exception {
        pick(100, 100);
        pick(100, 100);
        ActivityController<SelectImagesEdit2> controller = Robolectric.buildActivity(SelectImagesEdit2.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.itemsAllDOne);
        cropNext(controller.get(), controller.get());
        // The old instance is kept because the second crop request was started by it before the
        // recreation.
        SelectImagesEdit2 before = controller.get();

        // The rebuilt screen has to go on from crop 1, so the old request's result, fed to the new
        // instance, is expected to land at index 1.
        controller.recreate();
        cropNext(before, controller.get());

        assertEquals(new File(tempPhoto, "Photo1.jpg").getPath(), path(1));
        assertEquals(WeddingThemes.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragSwapsTwoPhotos() throws Exception {
        String first = pick(100, 100);
        String second = pick(100, 100);
        String third = pick(100, 100);
        SelectImagesEdit2 activity = Robolectric.buildActivity(SelectImagesEdit2.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleAlbum);
        // An exact 320x480 size lets the grid lay out view holders for all three positions.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);

        // A move from 0 to 2 is expected to swap the two ends and leave the middle photo where it
        // is.
        activity.dragCallback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));

        assertEquals(third, path(0));
        assertEquals(second, path(1));
        assertEquals(first, path(2));
    }

    @Test
    public void cancelledCropEmptiesTempPhotoAndStartsOver() throws Exception {
        pick(100, 100);
        pick(100, 100);
        SelectImagesEdit2 activity = Robolectric.buildActivity(SelectImagesEdit2.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.itemsAllDOne);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // A leftover crop file is made so the test can see the cancel empty the folder.
        assertTrue(new File(tempPhoto, "Photo0.jpg").createNewFile());

        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);

        // An empty listing shows the folder's files were removed while the folder itself remains.
        assertEquals(0, tempPhoto.list().length);
        assertEquals(SelectImages1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneFromPreviewReturnsOk() throws Exception {
        pick(100, 100);
        // With extra_from_preview set, done is expected to return RESULT_OK instead of starting
        // crops.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImagesEdit2.class).putExtra("extra_from_preview", true);
        SelectImagesEdit2 activity = Robolectric.buildActivity(SelectImagesEdit2.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.itemsAllDOne);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
