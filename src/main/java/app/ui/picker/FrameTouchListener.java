package app.ui.picker;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity.FrameDragHandler;

/**
 * Starts a drag on the first touch of a frame in transition mode. It repeats
 * ItemTouchHelper.startDrag by working on that helper's fields directly.
 */
public class FrameTouchListener implements View.OnTouchListener {
    public final FrameAdapter.FrameHolder holder;

    public FrameTouchListener(FrameAdapter.FrameHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Start dragging the touched frame, with the same steps as ItemTouchHelper.startDrag
        if (this.holder.adapter.withTransition && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            FrameAdapter.FrameHolder holder = this.holder;
            ItemTouchHelper touchHelper = ((FrameDragHandler) holder.adapter.dragHelper).activity.itemTouchHelper;
            // The drag direction flags sit in bits 16 to 23 of the movement flags. Zero there
            // means the callback allows no drag for this holder.
            if ((touchHelper.mCallback.getAbsoluteMovementFlags(touchHelper.mRecyclerView, holder) & 0xff0000) == 0) {
                Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
            } else if (holder.itemView.getParent() != touchHelper.mRecyclerView) {
                Log.e("ItemTouchHelper",
                        "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            } else {
                // Any tracker left from an earlier gesture is recycled before a new one is
                // obtained for this drag.
                VelocityTracker velocityTracker = touchHelper.mVelocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                touchHelper.mVelocityTracker = VelocityTracker.obtain();
                touchHelper.mDy = 0.0F;
                touchHelper.mDx = 0.0F;
                // 2 is ItemTouchHelper.ACTION_STATE_DRAG.
                touchHelper.select(holder, 2);
            }
        }
        // Returns false so the event still reaches the view's own handlers.
        return false;
    }
}
