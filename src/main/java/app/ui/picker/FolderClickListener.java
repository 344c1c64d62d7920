/*
 * Handles a tap on a folder row: it narrows the FileAdapter's shown files to the tracks of that
 * folder, then moves the folder highlight to the tapped row.
 */
package app.ui.picker;

import android.view.View;

import java.util.ArrayList;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity.FolderSelectionHandler;
import app.model.ItemKey;
import app.model.Track;

public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter.FolderHolder holder;
    public final ItemKey item;
    public final int position;

    public FolderClickListener(FolderAdapter.FolderHolder holder, ItemKey item, int adapterPosition) {
        this.holder = holder;
        this.item = item;
        this.position = adapterPosition;
    }

    @Override
    public void onClick(View view) {
        FolderAdapter.FolderSelectionListener listener = holder.adapter.listener;
        String folder = item.key;
        FileAdapter fileAdapter = ((FolderSelectionHandler) listener).activity.fileAdapter;
        // Show only the files of the chosen folder
        fileAdapter.folderFilter = folder;
        // A fresh list is built from allFiles, so each filter starts from every track and the
        // Track objects stay shared between both lists.
        fileAdapter.files = new ArrayList<>();
        for (Track file : fileAdapter.allFiles) {
            if (file.source.equals(folder)) {
                fileAdapter.files.add(file);
            }
        }
        fileAdapter.notifyDataSetChanged();

        FolderAdapter adapter = holder.adapter;
        // Tapping the highlighted row again only refilters. Otherwise the old row is rebound,
        // which clears its background through onBindViewHolder, and the new highlight is set
        // directly on this holder.
        if (position != adapter.selectedPosition) {
            int oldSelectedPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(oldSelectedPosition);
            holder.container.setBackgroundResource(R.drawable.selected_folder_bg);
        }
    }
}
