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
        seekWithinRange(activity, -5000);
    }

    /** Seeks by delta ms, staying within the range being played. */
    static void seekWithinRange(SelectAudio activity, int delta) {
        int now = activity.mediaPlayer.getCurrentPosition() + activity.seekOffset;
        int target = Math.max(activity.playStartPos, Math.min(now + delta, activity.playEndFrame));
        activity.mediaPlayer.seekTo(target - activity.seekOffset);
    }
}
