/*
 * Hands SelectAudio's end marker to onMarkerTapped. CutMusic3ClickListener falls back to this when
 * playback is stopped.
 */
package instance.my.apss.activity;

import android.view.View;

/**
 * Brings the end marker into view.
 */
public class NextClickListener implements View.OnClickListener {

    final SelectAudio activity;

    public NextClickListener(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onMarkerTapped(activity.endMarker);
    }
}
