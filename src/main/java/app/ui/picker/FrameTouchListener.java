package app.ui.picker;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity.FrameDragHandler;

/**
 * Starts a drag on the first touch of a frame in edit mode, through the activity's
 * ItemTouchHelper.
 */
public class FrameTouchListener implements View.OnTouchListener {
    public final FrameAdapter.FrameHolder holder;

    public FrameTouchListener(FrameAdapter.FrameHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Start dragging the touched frame; startDrag checks that the callback allows a drag and
        // that the holder belongs to the helper's RecyclerView.
        if (this.holder.adapter.editMode && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ItemTouchHelper touchHelper = ((FrameDragHandler) holder.adapter.dragHelper).activity.itemTouchHelper;
            touchHelper.startDrag(holder);
        }
        // Returns false so the event still reaches the view's own handlers.
        return false;
    }
}
