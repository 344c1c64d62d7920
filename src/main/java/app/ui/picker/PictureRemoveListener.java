/*
 * Removes a picture from the selection strip when its clear button is tapped, then clears the
 * matching track's selected flag in the FileAdapter. The track's row is refreshed if it is in the
 * folder now shown. The adapter's listener must be a MainActivity.PictureRemoveHandler.
 */
package app.ui.picker;

import android.view.View;

import app.model.Track;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity.PictureRemoveHandler;

public class PictureRemoveListener implements View.OnClickListener {
    public final PictureAdapter.PictureHolder holder;
    public final String path;

    public PictureRemoveListener(PictureAdapter.PictureHolder holder, String path) {
        this.holder = holder;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        // The index is looked up by path at click time, so it reflects removals made since
        // binding.
        int pos = holder.adapter.paths.indexOf(path);
        holder.adapter.notifyItemRemoved(pos);
        holder.adapter.paths.remove(path);

        // Here we need to take file from filelist and set its status to unselected
        PictureAdapter.PictureSelectionListener listener = this.holder.adapter.listener;
        PictureRemoveHandler handler = (PictureRemoveHandler) listener;
        FileAdapter fileAdapter = handler.activity.fileAdapter;
        // Every track whose name equals the path is unselected; the loop does not stop at the
        // first match.
        for (Track file : fileAdapter.allFiles) {
            if (file.name.equals(this.path)) {
                file.selected = false;
                if (fileAdapter.folderFilter.equals(file.source)) {
                    // files holds the same Track objects as allFiles, so the flag is already
                    // cleared here. The lookup finds the shown row so that it is rebound with its
                    // checked overlay hidden.
                    int index = fileAdapter.files.indexOf(file);
                    if (index != -1) {
                        fileAdapter.files.get(index).selected = false;
                        fileAdapter.notifyItemChanged(index);
                    }
                }
            }
        }
        if (handler.activity.pictureAdapter.getItemCount() == 0) {
            handler.activity.pictureRecycler.setVisibility(View.GONE);
            handler.activity.doneButton.setVisibility(View.GONE);
        }
    }
}
