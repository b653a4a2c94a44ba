/*
 * Plays one video chosen from a list handed over in the launching Intent, under a MediaController
 * wired with next and previous listeners. The playback position is kept in seekPos. onPause writes
 * it and onResume seeks back to it. The same position also survives recreation through the
 * saved-state key "pos", which setupPlayer reads back. bindViews must run before setupPlayer,
 * because the controller is anchored to videoView and the path is set on it.
 */
package instance.my.apss.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import instance.my.apss.model.VideoItem;

import java.util.ArrayList;

public class Act_Video_View extends AppCompatActivity {

    VideoView videoView;
    private MediaController mediaController;

    /**
     * Raw list of VideoItem read from the extras; each element is cast to VideoItem when used.
     */
    ArrayList videoList;
    int videoCount;
    int currentIndex;

    // index of the video to play in the list
    private int videoPos = 0;
    // index the player was opened with
    int startPos = 0;
    // the seek point of current video
    private int seekPos = 0;

    /**
     * Requires the "SER_VIDEO_DATA" and "VIDEO_POS" extras; VIDEO_POS must be a valid index into
     * the list or get throws IndexOutOfBoundsException.
     */
    private void setupPlayer(Bundle savedInstanceState){
        // A Bundle is only present on recreation, so a fresh open keeps seekPos at 0.
        if (savedInstanceState != null) {
            seekPos = savedInstanceState.getInt("pos");
        }
        videoList = (ArrayList) getIntent().getExtras().getSerializable("SER_VIDEO_DATA");
        videoPos = getIntent().getExtras().getInt("VIDEO_POS");
        startPos = videoPos;

        videoCount = videoList.size();
        currentIndex = 0;
        mediaController = new MediaController(this);
        // videoView must already be bound here, since the controller anchors to it.
        mediaController.setAnchorView(videoView);

        mediaController.setPrevNextListeners(new NextListener(this), new PrevListener(this));
        videoView.setMediaController(mediaController);

        videoView.setVideoPath(((VideoItem)videoList.get(videoPos)).path);
        videoView.requestFocus();
        // Seeking before start resumes mid-video, e.g. a saved 12000 ms starts playback 12 seconds
        // in.
        videoView.seekTo(seekPos);
        videoView.start();

    }

    private void bindViews(){
        videoView = findViewById(R.id.myViews1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_views);

        // Must precede setupPlayer, which dereferences videoView.
        bindViews();

        setupPlayer(savedInstanceState);

    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Captured here so onResume can seek back to the same point.
        seekPos = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // seekPos is where onPause left the video, or the position restored at creation (0 on a
        // fresh open).
        videoView.seekTo(seekPos);
        videoView.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the key setupPlayer reads back on recreation.
        outState.putInt("pos", videoView.getCurrentPosition());
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Playback is paused while hidden; onResume seeks and starts again.
        videoView.pause();
    }
}
