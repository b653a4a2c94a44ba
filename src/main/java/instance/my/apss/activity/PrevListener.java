package instance.my.apss.activity;

/**
 * Plays the video before the one now playing, wrapping from the first to the last.
 */
public class PrevListener extends NextListener {

    public PrevListener(Act_Video_View activity) {
        super(activity, -1);
    }
}
