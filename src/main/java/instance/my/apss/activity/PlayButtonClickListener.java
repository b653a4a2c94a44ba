package instance.my.apss.activity;

import android.view.View;

/**
 * Plays the selection from the start marker, or pauses when playing.
 */
public class PlayButtonClickListener implements View.OnClickListener {

    private final SelectAudio activity;

    public PlayButtonClickListener(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playFromFrame(activity.startFrame);
    }
}
