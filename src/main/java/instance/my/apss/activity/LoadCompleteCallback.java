package instance.my.apss.activity;

/**
 * Runs on the main thread once the song is read: closes the loading dialog and shows the song.
 */
public class LoadCompleteCallback implements Runnable {

    private final SelectAudio activity;

    public LoadCompleteCallback(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.dismiss();
        activity.onSoundLoaded();
    }
}
