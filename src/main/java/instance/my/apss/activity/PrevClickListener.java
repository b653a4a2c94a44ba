/*
 * Hands SelectAudio's start marker to onMarkerTapped. CutMusic1ClickListener falls back to this
 * when playback is stopped.
 */
package instance.my.apss.activity;

import android.view.View;

/**
 * Brings the start marker into view.
 */
public class PrevClickListener implements View.OnClickListener {

    final SelectAudio activity;

    public PrevClickListener(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onMarkerTapped(activity.startMarker);
    }
}
