package app.ui.drag;

/**
 * Told when a dragged frame moves from one strip position to another.
 */
public interface FrameDragListener {
    void onFrameMoved(int fromPosition, int toPosition);
}
