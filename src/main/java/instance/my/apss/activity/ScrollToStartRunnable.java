package instance.my.apss.activity;

/**
 * Shows the start marker again once it is back in view.
 */
public class ScrollToStartRunnable implements Runnable {

    private final SelectAudio activity;

    public ScrollToStartRunnable(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startMarkerVisible = true;
        activity.startMarker.setAlpha(0xFF);
    }
}
