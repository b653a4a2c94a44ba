/*
 * Stand-in for Android's MediaStore provider (authority "media"), for the host that runs the app
 * here. Robolectric's own fake models scoped storage and refuses "_data"; this app reads and
 * writes "_data" as the older MediaStore allowed. It keeps the audio, video and image rows under
 * content://media/<volume>/<kind>/media[/<id>] in SQLite, with real queries, inserts and deletes.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> KINDS = Arrays.asList("audio", "video", "images");
    private static final String COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
            + " _display_name TEXT, artist TEXT, duration INTEGER, datetaken INTEGER, bucket_display_name TEXT,"
            + " mime_type TEXT, _size INTEGER, is_music INTEGER DEFAULT 0)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String kind : KINDS) {
                    db.execSQL("CREATE TABLE " + kind + COLUMNS);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table a Uri names: its second path segment, one of KINDS. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !KINDS.contains(segments.get(1))) {
            throw new IllegalArgumentException("Unknown media Uri " + uri);
        }
        return segments.get(1);
    }

    /** Narrows a selection to the row id that ends the Uri, if it has one; see argsWithId. */
    private static String withId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] argsWithId(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 4) {
            return selectionArgs;
        }
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = String.valueOf(ContentUris.parseId(uri));
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, withId(uri, selection), argsWithId(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), withId(uri, selection), argsWithId(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, withId(uri, selection), argsWithId(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
