package instance.my.apss.activity;

import android.view.View;

/**
 * While playing, seeks 5 s back, no further than the start of the range being played; when
 * stopped, brings the start marker into view.
 */
public class CutMusic1ClickListener extends PrevClickListener {

    public CutMusic1ClickListener(SelectAudio activity) {
        super(activity);
    }

    @Override
    public void onClick(View v) {
        if (!activity.playing) {
            super.onClick(v);
            return;
        }
        int now = activity.mediaPlayer.getCurrentPosition() + activity.seekOffset;
        activity.mediaPlayer.seekTo(Math.max(now - 5000, activity.playStartPos) - activity.seekOffset);
    }
}
