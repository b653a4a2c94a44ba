/*
 * Turns touches and key presses on a marker image into MarkerListener calls: press, move and
 * release become drag start, drag and drag end, the left and right D-pad keys report a step,
 * centre or Enter report a tap, and gaining focus is reported. With no listener set, these events
 * are still consumed but report nothing.
 */
package instance.my.apss.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A draggable, focusable marker for the start or end of a selection.
 */
public class MarkerView extends ImageView {
    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed for the D-pad to move focus onto the marker and for its key events to reach
        // onKeyDown.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    /**
     * Drags report raw screen x, so the marker's own movement does not shift the values.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                if (listener != null) {
                    listener.onMarkerDragStart(this, event.getRawX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onMarkerDrag(this, event.getRawX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onMarkerDragEnd(this);
                }
                break;
        }
        // Every touch action is consumed, so the events of one gesture keep coming here after
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.onMarkerFocus(this);
        }
        // The listener hears of focus before the view's own focus handling runs.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * The step is 1 and grows slowly while a key is held: 2 from repeat count 3, 3 from 8, and
     * so on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int step = (int) Math.sqrt(1 + event.getRepeatCount());
        switch (keyCode) {
            // Both directions pass the same positive step; the method called, not the sign, gives
            // the direction.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (listener != null) {
                    listener.onMarkerNudged(this, step);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (listener != null) {
                    listener.onMarkerMoved(this, step);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (listener != null) {
                    listener.onMarkerTapped(this);
                }
                return true;
        }
        // Other keys keep ImageView's default handling.
        return super.onKeyDown(keyCode, event);
    }
}
