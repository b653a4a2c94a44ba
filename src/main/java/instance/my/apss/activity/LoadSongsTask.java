package instance.my.apss.activity;

import android.os.AsyncTask;

/**
 * Reads the My Album songs from MediaStore off the main thread, then lists them.
 */
public class LoadSongsTask extends AsyncTask<Void, Void, Void> {

    private final SelectAudio activity;

    public LoadSongsTask(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.songList = activity.queryAudioFiles();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.setupSongAdapter();
    }
}
