package instance.my.apss.activity;

import java.io.File;

/**
 * Writes the selected frames of the loaded song as a new MP3 file, then finishes the save on the
 * main thread; a failure closes the spinner and says so.
 */
public class SaveAudioThread extends Thread {

    private final SelectAudio activity;
    private final String outPath;
    private final int startPos;
    private final int endPos;
    private final int duration;
    private final CharSequence title;

    public SaveAudioThread(SelectAudio activity, String outPath, int startPos, int endPos, int duration, CharSequence title) {
        this.activity = activity;
        this.outPath = outPath;
        this.startPos = startPos;
        this.endPos = endPos;
        this.duration = duration;
        this.title = title;
    }

    @Override
    public void run() {
        final File outFile = new File(outPath);
        try {
            activity.soundFile.writeFile(outFile, startPos, endPos - startPos);
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.progressDialog.dismiss();
                    activity.finishSave(title, outPath, outFile, duration);
                }
            });
        } catch (Exception e) {
            SoundFileFinishThread.postFailure(activity, e);
        }
    }
}
