/*
 * Each row is one song name from the shared list. A tap resolves the song to a file in the
 * cut-song folder, downloading it only if that file is absent. It then sets SelectAudio's
 * audioItem and recordPath and calls loadSoundFile, as SongListAdapter does for local songs.
 */
package instance.my.apss.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.videolib.libffmpeg.FileUtils;
import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import instance.my.apss.model.AudioItem;
import wedding.themes.online.OnlineThemeList;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * The online songs by name. A tap downloads the song once into the cut-song folder and loads it
 * into the editor.
 */
public class OnlineThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SelectAudio activity;
    private final ArrayList<OnlineThemeList.Song> songs;

    public OnlineThemeAdapter(SelectAudio activity, ArrayList<OnlineThemeList.Song> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass stands in for a
        // holder type.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click handler keeps the song of this bind, not the position, which may
        // later hold another song.
        final OnlineThemeList.Song song = songs.get(position);
        ((TextView) holder.itemView).setText(song.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(song);
            }
        });
    }

    private void load(OnlineThemeList.Song song) {
        try {
            URL url = new URL(song.url);
            // The name comes from the URL alone, so the same URL always maps to the same file.
            File file = new File(FileUtils.audioDirectory, SelectAudio.urlFileName(url));
            // An existing file is used as is and is never downloaded again.
            if (!file.exists()) {
                FileUtils.audioDirectory.mkdirs();
                // The download goes to a ".part" file and only then takes the final name, so an
                // interrupted copy never passes the exists() check above. The next try overwrites
                // it through REPLACE_EXISTING.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = url.openStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                part.renameTo(file);
            }
            // Both fields are set before loadSoundFile is called.
            activity.audioItem = new AudioItem();
            activity.audioItem.title = song.name;
            activity.audioItem.path = file.getPath();
            activity.recordPath = file.getPath();
            activity.loadSoundFile();
        } catch (Exception e) {
            // One toast covers every exception: a malformed URL, a failed download or a failed
            // load.
            Toast.makeText(activity, R.string.txt_media_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
