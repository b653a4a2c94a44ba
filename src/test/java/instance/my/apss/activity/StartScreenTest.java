/*
 * Checks that each of the launcher's three buttons starts its own screen: create video opens
 * SelectImages1, music opens SelectAudio, and my videos opens SelectImages.
 */
package instance.my.apss.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void eachButtonOpensItsScreen() {
        StartScreen screen = Robolectric.buildActivity(StartScreen.class).setup().get();
        int[] buttons = {R.id.btnCreateVideo, R.id.btnMusic, R.id.btnMyVideos};
        Class[] screens = {SelectImages1.class, SelectAudio.class, SelectImages.class};

        // Buttons and screens are paired by index. Each click's started activity is taken off the
        // queue before the next click, so each check sees only its own.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
