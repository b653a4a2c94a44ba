package instance.my.apss.activity;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import audio.sound.file.SoundFile;

/**
 * Reads the song's frames, filling the loading dialog as it goes, then hands the callback to the
 * main thread. A cancelled read ends quietly; a failed one closes the dialog and says so.
 */
public class SoundFileFinishThread extends Thread {

    private final SelectAudio activity;
    private final Runnable callback;

    public SoundFileFinishThread(SelectAudio activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            activity.soundFile = SoundFile.create(activity.audioFile.getAbsolutePath(), new SoundFile.ProgressListener() {
                @Override
                public boolean reportProgress(double fractionComplete) {
                    activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fractionComplete));
                    return activity.loading;
                }
            });
            if (activity.soundFile != null) {
                activity.handler.post(callback);
            } else if (activity.loading) {
                throw new Exception("Not an MP3 file: " + activity.audioFile);
            }
        } catch (Exception e) {
            postFailure(activity, e);
        }
    }

    /** On the main thread: closes the progress dialog and shows the error. */
    static void postFailure(final SelectAudio activity, final Exception e) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.progressDialog.dismiss();
                activity.showErrorRes(e, R.string.txt_media_error);
            }
        });
    }
}
