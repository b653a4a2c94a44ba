package wedding.themes.online;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

/**
 * The themes screen, opened once the photos are cropped. Choosing a theme and making the video are
 * the next step, not part of this code: here it is a plain screen with its title.
 */
public class WeddingThemes extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wedding_themes);
        setSupportActionBar(findViewById(R.id.tools1));
        getSupportActionBar().setTitle(R.string.wedding_themes);
    }
}
