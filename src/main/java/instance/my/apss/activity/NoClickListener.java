package instance.my.apss.activity;

import android.content.DialogInterface;

/**
 * "No" of SelectImagesEdit2's back dialog: closes the dialog and stays on the screen.
 */
public class NoClickListener implements DialogInterface.OnClickListener {

    private final SelectImagesEdit2 activity;

    public NoClickListener(SelectImagesEdit2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
