package app.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.picker.FrameAdapter;

/**
 * Drag rules of the horizontal frame strip: frames move left and right only while the adapter is
 * in edit mode, and nothing is swiped.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final FrameAdapter frameAdapter;

    public ItemTouchCallback(FrameAdapter frameAdapter) {
        this.frameAdapter = frameAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!frameAdapter.editMode) return 0;
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        frameAdapter.onFrameMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // No swipe direction is allowed, so ItemTouchHelper never calls this.
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // FrameTouchListener starts the drags on the first touch.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
