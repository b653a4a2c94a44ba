package instance.my.apss.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import audio.sound.file.SoundFile;

/**
 * Draws the frame gains of a {@link SoundFile} at one fixed scale: one pixel per MP3 frame.
 * Pixel positions are therefore frame indexes.
 */
public class WaveformView extends View {
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;
    private WaveformListener listener;
    // Frame gains scaled to 0..1, null until a sound file is set.
    private float[] heights;
    private int sampleRate;
    private int samplesPerFrame;
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.rgb(64, 160, 255));
        unselectedPaint.setColor(Color.GRAY);
        playbackPaint.setColor(Color.YELLOW);
        selectedPaint.setStrokeWidth(1);
        unselectedPaint.setStrokeWidth(1);
        playbackPaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (listener != null) {
                    listener.onWaveformFling(vx);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the frame gains, scaled to 0..1 between the smallest non-zero gain and the largest.
     * Gains of 0 (silent frames, such as a leading Info frame) are left out of that range, so
     * they do not flatten the rest; they draw as 0.
     */
    public void setSoundFile(SoundFile soundFile) {
        int[] gains = soundFile.getFrameGains();
        int numFrames = soundFile.getNumFrames();
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (int i = 0; i < numFrames; i++) {
            if (gains[i] > 0) {
                min = Math.min(min, gains[i]);
            }
            max = Math.max(max, gains[i]);
        }
        float range = max > min ? max - min : 1;
        heights = new float[numFrames];
        for (int i = 0; i < numFrames; i++) {
            heights[i] = Math.max(0, gains[i] - min) / range;
        }
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = soundFile.getSamplesPerFrame();
    }

    public boolean isInitialized() {
        return heights != null;
    }

    /**
     * Returns the waveform's width in pixels, which is its number of frames.
     */
    public int maxPos() {
        return heights == null ? 0 : heights.length;
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return secondsToFrames(seconds);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * (double) samplesPerFrame / sampleRate;
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * (double) sampleRate / (1000.0 * samplesPerFrame) + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 * samplesPerFrame / sampleRate + 0.5);
    }

    /**
     * There is a single scale, so zooming is never possible.
     */
    public boolean canZoomIn() {
        return false;
    }

    public boolean canZoomOut() {
        return false;
    }

    /**
     * Scales the playback line width by the screen density. Waveform lines stay one pixel wide,
     * one per frame.
     */
    public void applyDensity(float density) {
        playbackPaint.setStrokeWidth(2 * density);
    }

    /**
     * Sets the selection [start, end) and the first pixel drawn, all in pixels.
     */
    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    /**
     * Sets the pixel of the playback line; -1 hides it.
     */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int centre = height / 2;
        if (heights != null) {
            for (int x = 0; x < width && offset + x < heights.length; x++) {
                int pos = offset + x;
                if (pos < 0) {
                    continue;
                }
                float half = heights[pos] * (centre - 1);
                Paint paint = pos >= selectionStart && pos < selectionEnd
                        ? selectedPaint : unselectedPaint;
                canvas.drawLine(x + 0.5f, centre - half, x + 0.5f, centre + half + 1, paint);
            }
            if (playbackPos >= 0) {
                float x = playbackPos - offset + 0.5f;
                canvas.drawLine(x, 0, x, height, playbackPaint);
            }
        }
        if (listener != null) {
            listener.onWaveformSized();
        }
    }

    /**
     * A fling goes to onWaveformFling; other touches report drag start, drag and, on release, a
     * tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformDragStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformDrag(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTapped();
                break;
        }
        return true;
    }
}
