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
        if (!seekWhilePlaying(activity, -5000)) {
            super.onClick(v);
        }
    }

    /**
     * While playing, seeks by delta ms, staying within the range being played, and returns true;
     * when stopped, returns false.
     */
    static boolean seekWhilePlaying(SelectAudio activity, int delta) {
        if (!activity.playing) {
            return false;
        }
        int now = activity.mediaPlayer.getCurrentPosition() + activity.seekOffset;
        int target = Math.max(activity.playStartPos, Math.min(now + delta, activity.playEndPos));
        activity.mediaPlayer.seekTo(target - activity.seekOffset);
        return true;
    }
}
