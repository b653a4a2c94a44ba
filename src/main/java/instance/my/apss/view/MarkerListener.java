package instance.my.apss.view;

/**
 * Receives touch, focus and key events from a {@link MarkerView}.
 */
public interface MarkerListener {
    void onMarkerTapped(MarkerView marker);

    void onMarkerDragStart(MarkerView marker, float x);

    /**
     * DPAD left: the marker moves left by newPos.
     */
    void onMarkerNudged(MarkerView marker, int newPos);

    void onMarkerFocus(MarkerView marker);

    void onMarkerDrag(MarkerView marker, float x);

    /**
     * DPAD right: the marker moves right by newPos.
     */
    void onMarkerMoved(MarkerView marker, int newPos);

    void onMarkerDragEnd(MarkerView marker);
}
