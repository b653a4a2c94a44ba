package instance.my.apss.metadata;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * A song's title and artist, from its MediaStore row; a song MediaStore does not know is named
 * after its file, with no artist.
 */
public class AudioInfo {

    public String title;
    public String artist;

    public AudioInfo(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            title = cursor.getString(0);
            artist = cursor.getString(1);
        } else {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            title = dot > 0 ? name.substring(0, dot) : name;
            artist = "";
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
