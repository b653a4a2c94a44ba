package instance.my.apss.activity;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import instance.my.apss.LogHeap1;
import instance.my.apss.model.ImageItem;

import java.util.ArrayList;

/**
 * The first step of a new video: asks the system's picker for images, puts the picked ones in
 * LogHeap1 in place of any earlier selection and opens SelectImagesEdit2 to arrange them.
 */
public class SelectImages1 extends AppCompatActivity {

    private static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while the picker is open, the screen still gets its result: ask only once.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, PICK_IMAGES);
        }
    }

    /**
     * Several picked images come in the result's ClipData, a single one may come as its data
     * only. A cancelled pick just closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == PICK_IMAGES && resultCode == RESULT_OK && result != null) {
            ArrayList selected = LogHeap1.getInstance().getSelectedImages();
            selected.clear();
            ClipData clip = result.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    selected.add(imageItem(clip.getItemAt(i).getUri()));
                }
            } else if (result.getData() != null) {
                selected.add(imageItem(result.getData()));
            }
            startActivity(new Intent(SelectImages1.this, SelectImagesEdit2.class));
        }
        finish();
    }

    private ImageItem imageItem(Uri uri) {
        ImageItem item = new ImageItem();
        item.setPath(getPathFromUri(uri));
        return item;
    }

    /**
     * The file path as SelectImagesEdit2 reads it: the DATA column when MediaStore has a row for
     * the Uri, the Uri's own path otherwise.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)) : uri.getPath();
        } finally {
            cursor.close();
        }
    }
}
