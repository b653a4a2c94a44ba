/*
 * Binds each AudioItem to a holder borrowed from VideoAdapter. Each row's tap sets the song as
 * SelectAudio's audioItem, points recordPath at its file and calls loadSoundFile.
 */
package instance.my.apss.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import instance.my.apss.adapter.VideoAdapter;
import instance.my.apss.model.AudioItem;

import java.util.ArrayList;

/**
 * The My Album rows: a song's title and duration. A tap loads that song into the editor.
 */
public class SongListAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

    private final SelectAudio activity;
    /**
     * Raw list. Every element must be an AudioItem, or binding that row throws ClassCastException.
     */
    private final ArrayList songs;

    public SongListAdapter(SelectAudio activity, ArrayList songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public VideoAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses VideoAdapter.Holder with the media_item layout, so rows match the video list's
        // title-and-duration rows.
        return new VideoAdapter.Holder(LayoutInflater.from(activity).inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoAdapter.Holder holder, int position) {
        // Final so the click handler keeps this bind's item even after the holder is rebound.
        final AudioItem item = (AudioItem) songs.get(position);
        holder.bind(item.title, item.duration);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are set before loadSoundFile is called.
                activity.audioItem = item;
                activity.recordPath = item.path;
                activity.loadSoundFile();
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
