package com.videolib.libffmpeg;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class FileUtils {

    public static final File appDirectory = new File(Environment.getExternalStorageDirectory(), "Wedding Video Maker");
    // Saved videos.
    public static final File videoDirectory = new File(appDirectory, "Videos");
    // Songs cut in the song editor.
    public static final File audioDirectory = new File(appDirectory, "Cut Songs");

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
