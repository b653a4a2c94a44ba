package instance.my.apss.activity;

/**
 * Shows the end marker again once it is back in view.
 */
public class ScrollToEndRunnable implements Runnable {

    private final SelectAudio activity;

    public ScrollToEndRunnable(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.endMarkerVisible = true;
        activity.endMarker.setAlpha(0xFF);
    }
}
