package instance.my.apss.activity;

/**
 * Redraws once a released marker's view has settled.
 */
public class MarkerDragEndRunnable implements Runnable {

    private final SelectAudio activity;

    public MarkerDragEndRunnable(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateDisplay();
    }
}
