/*
 * Toggles a track's selection when its grid cell is tapped, keeping the track's selected flag, its
 * checked overlay and the activity's PictureAdapter path list in step. The adapter's listener must
 * be a MainActivity.FileSelectionHandler, whose activity gives the picture adapter, its
 * RecyclerView and the done button. Selecting shows the strip and the button, and removing the
 * last path hides them.
 */
package app.ui.picker;

import android.view.View;

import app.model.Track;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity.FileSelectionHandler;
import app.ui.picker.FileAdapter.FileSelectionListener;

public class FileClickListener implements View.OnClickListener {
    public final FileAdapter.FileHolder holder;
    public final Track item;

    public FileClickListener(FileAdapter.FileHolder holder, Track file) {
        this.holder = holder;
        this.item = file;
    }

    @Override
    public void onClick(View view) {
        if (item.selected) {
            FileSelectionListener listener = holder.adapter.listener;
            String path = item.name;
            FileSelectionHandler handler = (FileSelectionHandler) listener;
            // Remove the file from the selected pictures
            PictureAdapter pictureAdapter = handler.activity.pictureAdapter;
            // Only the first matching path is removed, and the removal is announced with the index
            // it had before removing.
            if (pictureAdapter.paths.contains(path)) {
                int index = pictureAdapter.paths.indexOf(path);
                if (index != -1) {
                    pictureAdapter.paths.remove(path);
                    pictureAdapter.notifyItemRemoved(index);
                }
            }
            // Checked after the removal, so deselecting the last picture hides the strip and the
            // done button.
            if (handler.activity.pictureAdapter.getItemCount() == 0) {
                handler.activity.pictureRecycler.setVisibility(View.GONE);
                handler.activity.doneButton.setVisibility(View.GONE);
            }
            item.selected = false;
            this.holder.checkedOverlay.setVisibility(View.GONE);
        } else {
            FileSelectionListener listener = holder.adapter.listener;
            String path = item.name;
            FileSelectionHandler handler = (FileSelectionHandler) listener;
            handler.activity.pictureRecycler.setVisibility(View.VISIBLE);
            handler.activity.doneButton.setVisibility(View.VISIBLE);
            // Add the file to the selected pictures
            PictureAdapter pictureAdapter = handler.activity.pictureAdapter;
            // A path already in the strip is not added a second time.
            if (!pictureAdapter.paths.contains(path)) {
                pictureAdapter.paths.add(path);
                // Paths are appended at the end, so with 2 existing paths the new one sits at
                // index 2 and only that row is inserted. The first path instead refreshes the
                // whole list, which was empty until now.
                if (pictureAdapter.paths.size() > 1) {
                    int position = pictureAdapter.paths.size() - 1;
                    pictureAdapter.notifyItemRangeInserted(position, 1);
                } else {
                    pictureAdapter.notifyDataSetChanged();
                }
            }
            item.selected = true;
            this.holder.checkedOverlay.setVisibility(View.VISIBLE);
        }
    }
}
