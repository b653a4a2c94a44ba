package instance.my.apss.activity;

import android.view.View;

/**
 * While playing, seeks 5 s forward, no further than the end of the range being played; when
 * stopped, brings the end marker into view.
 */
public class CutMusic3ClickListener extends NextClickListener {

    public CutMusic3ClickListener(SelectAudio activity) {
        super(activity);
    }

    @Override
    public void onClick(View v) {
        if (!CutMusic1ClickListener.seekWhilePlaying(activity, 5000)) {
            super.onClick(v);
        }
    }
}
