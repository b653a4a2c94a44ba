/*
 * Fetches and parses the list in doInBackground, then, on the main thread, replaces
 * OnlineThemeList.items as a whole and has SelectAudio rebuild its online list.
 */
package instance.my.apss.activity;

import android.os.AsyncTask;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import wedding.themes.online.OnlineThemeList;

/**
 * Reads the online song list, a JSON array of {"name", "url"}, off the main thread, then lists
 * it. When the server does not answer, the list stays as it was.
 */
public class New_App_AsyncTask extends AsyncTask<Void, Void, ArrayList<OnlineThemeList.Song>> {

    private final SelectAudio activity;
    private final String listUrl;

    public New_App_AsyncTask(SelectAudio activity) {
        this.activity = activity;
        // Read once at construction, on the thread that creates the task, because the background
        // step only needs the string.
        listUrl = activity.getString(R.string.online_songs_url);
    }

    @Override
    protected ArrayList<OnlineThemeList.Song> doInBackground(Void... params) {
        try (InputStream in = new URL(listUrl).openStream()) {
            // The "\A" delimiter makes the whole response one token, so next() returns the full
            // body; an empty body throws and so counts as failure.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            ArrayList<OnlineThemeList.Song> songs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject song = array.getJSONObject(i);
                songs.add(new OnlineThemeList.Song(song.getString("name"), song.getString("url")));
            }
            return songs;
        } catch (Exception e) {
            // Any failure gives null: no network, bad JSON, or an entry missing "name" or "url".
            // No partial list is kept.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<OnlineThemeList.Song> songs) {
        if (songs != null) {
            OnlineThemeList.items.clear();
            OnlineThemeList.items.addAll(songs);
        }
        // Runs even after a failure, so the old list is still shown.
        activity.setupCutAdapter();
    }
}
