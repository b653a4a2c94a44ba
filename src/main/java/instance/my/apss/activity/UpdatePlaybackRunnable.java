package instance.my.apss.activity;

/**
 * Every 100 ms: writes the time of a marker that moved into its field, unless the user is typing
 * there, and moves the playhead while playing.
 */
public class UpdatePlaybackRunnable implements Runnable {

    private final SelectAudio activity;

    public UpdatePlaybackRunnable(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.startFrame != activity.prevStartFrame && !activity.startTimeText.hasFocus()) {
            activity.startTimeText.setText(activity.formatFrameTime(activity.startFrame));
            activity.prevStartFrame = activity.startFrame;
        }
        if (activity.endFrame != activity.prevEndFrame && !activity.endTimeText.hasFocus()) {
            activity.endTimeText.setText(activity.formatFrameTime(activity.endFrame));
            activity.prevEndFrame = activity.endFrame;
        }
        if (activity.playing) {
            activity.updateDisplay();
        }
        activity.handler.postDelayed(this, 100);
    }
}
