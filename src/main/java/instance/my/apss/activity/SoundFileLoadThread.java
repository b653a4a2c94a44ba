package instance.my.apss.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

/**
 * Prepares the player on the song while its frames are read. Once it is ready, playback may use
 * a byte range of the file.
 */
public class SoundFileLoadThread extends Thread {

    private final SelectAudio activity;

    public SoundFileLoadThread(SelectAudio activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(activity.audioFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            activity.mediaPlayer = player;
            activity.mediaPlayerReady = true;
            activity.canSeekSubset = true;
        } catch (final Exception e) {
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.showErrorRes(e, R.string.txt_media_error);
                }
            });
        }
    }
}
