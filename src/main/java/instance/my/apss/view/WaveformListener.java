package instance.my.apss.view;

/**
 * Receives touch and drawing events from a {@link WaveformView}.
 */
public interface WaveformListener {
    void onWaveformDragStart(float x);

    void onWaveformDrag(float x);

    void onWaveformFling(float vx);

    /**
     * Called at the end of each draw.
     */
    void onWaveformSized();

    void onWaveformTapped();

    void onWaveformIdle();

    void onWaveformScrollEnd();
}
