/*
 * Shows a list of VideoItem objects, held by reference rather than copied, as media_item rows; a
 * row tap passes the whole list and the tapped index to Act_Video_View.
 */
package instance.my.apss.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import instance.my.apss.activity.Act_Video_View;
import instance.my.apss.model.VideoItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A row per saved video: its title and duration. A tap opens the player on that row.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

    private final Context context;
    private final ArrayList videos;
    private final Activity activity;

    public VideoAdapter(Context context, ArrayList videos, Activity activity) {
        this.context = context;
        this.videos = videos;
        this.activity = activity;
    }

    /** A row of the media_item layout: a title and a duration in ms, shown as m:ss. */
    public static class Holder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView duration;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
            duration = itemView.findViewById(R.id.txtDuration);
        }

        public void bind(String title, long durationMs) {
            this.title.setText(title);
            // Whole seconds by integer division, so 125999 ms shows as 2:05, and minutes are not
            // capped: an hour shows as 60:00.
            long seconds = durationMs / 1000;
            // Locale.US keeps ASCII digits whatever the device's language.
            duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The list is untyped, so any element that is not a VideoItem throws ClassCastException
        // here.
        VideoItem item = (VideoItem) videos.get(position);
        holder.bind(item.title, item.duration);
        // A new listener is set on every bind, so a recycled row never keeps the one from its
        // earlier item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Act_Video_View.class);
                intent.putExtra("SER_VIDEO_DATA", videos);
                // Read at click time, not captured from position, so the index follows rows that
                // moved after binding; it is -1 (NO_POSITION) while the adapter is mid-change.
                intent.putExtra("VIDEO_POS", holder.getAdapterPosition());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
