/*
 * Sets the start_screen layout and gives three of its buttons a click listener that starts
 * SelectImages1, SelectAudio or SelectImages in a new activity.
 */
package instance.my.apss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

/**
 * The launcher: the app name and a button for each of its three screens.
 */
public class StartScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the open calls: findViewById only finds the buttons once this layout is
        // set, and a missing id makes setOnClickListener throw.
        setContentView(R.layout.start_screen);
        open(R.id.btnCreateVideo, SelectImages1.class);
        open(R.id.btnMusic, SelectAudio.class);
        open(R.id.btnMyVideos, SelectImages.class);
    }

    private void open(int buttonId, final Class screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartScreen.this, screen));
            }
        });
    }
}
