package app.ui.drag;

/**
 * Carries what a frame's touch listener needs to start a drag; MainActivity.FrameDragHandler holds
 * the activity and its ItemTouchHelper.
 */
public interface DragTouchHelper {
}
