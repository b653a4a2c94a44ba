/*
 * Forwards every click to pausePlayback of the SelectAudio it was built with; the clicked view is
 * not used.
 */
package instance.my.apss.activity;

import android.view.View;

/**
 * Pauses the playback.
 */
public class StopClickListener implements View.OnClickListener {

    private final SelectAudio activity;

    public StopClickListener(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pausePlayback();
    }
}
