package instance.my.apss.activity;

import android.media.MediaPlayer;

/**
 * The end of the played source stops the playback.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private final SelectAudio activity;

    public PlaybackCompletionListener(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.pausePlayback();
    }
}
