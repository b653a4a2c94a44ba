/*
 * Delegates to SelectAudio.saveSelection, which decides what is written and where.
 */
package instance.my.apss.activity;

import android.view.View;

/**
 * Saves the selection as a new song.
 */
public class SaveClickListener implements View.OnClickListener {

    private final SelectAudio activity;

    public SaveClickListener(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveSelection();
    }
}
