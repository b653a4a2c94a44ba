/*
 * Finishes the SelectImagesEdit2 it was built with, whichever dialog or button calls it; nothing
 * is saved or checked before the screen closes.
 */
package instance.my.apss.activity;

import android.content.DialogInterface;

/**
 * "Yes" of SelectImagesEdit2's back dialog: leaves the screen.
 */
public class YesClickListener implements DialogInterface.OnClickListener {

    private final SelectImagesEdit2 activity;

    public YesClickListener(SelectImagesEdit2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
