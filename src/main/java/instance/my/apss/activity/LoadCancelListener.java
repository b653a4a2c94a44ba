/*
 * Clears SelectAudio's loading flag when the user cancels the loading dialog; no other state is
 * touched here.
 */
package instance.my.apss.activity;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog stops the song's read.
 */
public class LoadCancelListener implements DialogInterface.OnCancelListener {

    private final SelectAudio activity;

    public LoadCancelListener(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.loading = false;
    }
}
