/*
 * Moves SelectAudio's start or end marker to a typed time: the number is read as seconds, turned
 * into a waveform pixel, which is a frame index, and the display is redrawn.
 */
package instance.my.apss.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A time in seconds typed into the focused field moves that marker; other text is ignored.
 */
public class TimeTextWatcher implements TextWatcher {

    private final SelectAudio activity;

    public TimeTextWatcher(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (activity.startTimeText.hasFocus()) {
                // For example "2" at 44100 Hz and 1152 samples per frame gives 76.5625 + 0.5, so
                // frame 77; an empty or partial entry such as "." throws and leaves the marker
                // where it was.
                activity.startFrame = activity.waveform.secondsToPixels(Double.parseDouble(s.toString()));
                activity.updateDisplay();
            } else if (activity.endTimeText.hasFocus()) {
                activity.endFrame = activity.waveform.secondsToPixels(Double.parseDouble(s.toString()));
                activity.updateDisplay();
            }
        } catch (NumberFormatException e) {
        }
    }
}
