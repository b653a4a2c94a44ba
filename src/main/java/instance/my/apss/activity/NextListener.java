/*
 * One handler serves both directions: step is +1 here and -1 in PrevListener.
 */
package instance.my.apss.activity;

import android.view.View;

import instance.my.apss.model.VideoItem;

/**
 * Plays the video after the one now playing, wrapping from the last to the first.
 */
public class NextListener implements View.OnClickListener {

    private final Act_Video_View activity;
    private final int step;

    public NextListener(Act_Video_View activity) {
        this(activity, 1);
    }

    NextListener(Act_Video_View activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        activity.currentIndex += step;
        // currentIndex counts steps from startPos and may go negative. floorMod keeps the index in
        // [0, videoCount), so startPos 0, currentIndex -1 and count 5 give 4. A videoCount of zero
        // throws.
        int index = Math.floorMod(activity.startPos + activity.currentIndex, activity.videoCount);
        activity.videoView.setVideoPath(((VideoItem) activity.videoList.get(index)).path);
        activity.videoView.start();
    }
}
