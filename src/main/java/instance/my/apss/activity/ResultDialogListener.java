package instance.my.apss.activity;

import android.content.DialogInterface;

/**
 * Closes the result dialog and the screen with it.
 */
public class ResultDialogListener implements DialogInterface.OnClickListener {

    private final SelectAudio activity;

    public ResultDialogListener(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
