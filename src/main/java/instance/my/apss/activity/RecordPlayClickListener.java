package instance.my.apss.activity;

/**
 * Plays from the start marker, as the play button does.
 */
public class RecordPlayClickListener extends PlayButtonClickListener {

    public RecordPlayClickListener(SelectAudio activity) {
        super(activity);
    }
}
