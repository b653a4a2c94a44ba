package instance.my.apss.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import instance.my.apss.LogHeap1;

import java.util.Collections;

/**
 * Reorders SelectImagesEdit2's grid: a long press picks a photo up, it drags in any of the four
 * directions, and dropping it over another swaps the two. Swiping does nothing.
 */
public class DragCallback extends ItemTouchHelper.Callback {

    private final SelectImagesEdit2 activity;

    public DragCallback(SelectImagesEdit2 activity) {
        this.activity = activity;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * Swaps the two photos in LogHeap1's list and tells the adapter. In a two-column grid a photo
     * dragged up or down lands two places away: a swap of 1 and 3 is told as 1 moving to 3, which
     * shifts 3 to 2, and then 2 moving to 1.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        Collections.swap(LogHeap1.getInstance().getSelectedImages(), from, to);
        activity.imageAdapter.notifyItemMoved(from, to);
        if (Math.abs(from - to) > 1) {
            activity.imageAdapter.notifyItemMoved(from < to ? to - 1 : to + 1, from);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
