/*
 * Shows the tracks of the chosen folder as a grid of thumbnails with a checked overlay. Each tap
 * goes to a FileClickListener, which toggles the track in the activity's selected picture strip.
 * Two lists hold the same Track objects: allFiles has every track, and files has the ones shown,
 * which FolderClickListener rebuilds from allFiles for one folder while setting folderFilter.
 * Thumbnails load through MainActivity.backgroundThread, which is given the holder and the track's
 * name as a path.
 */
package app.ui.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model.Track;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class FileAdapter extends RecyclerView.Adapter {
    public FileSelectionListener listener;
    /**
     * Both lists start as copies of the same source list, so they hold the same Track instances,
     * and a selected flag set through one list is seen in the other.
     */
    public List<Track> files, allFiles;
    /**
     * Folder key whose tracks are currently in files; PictureRemoveListener compares it with
     * Track.source to decide whether a shown row needs refreshing.
     */
    public String folderFilter;

    public FileAdapter(List<Track> files, FileSelectionListener listener) {
        this.files = new ArrayList<>(files);
        this.allFiles = new ArrayList<>(files);
        this.listener = listener;
        this.folderFilter = "";
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileHolder fileHolder = (FileHolder) holder;
        final Track file = files.get(position);
        // Clear the reused holder's previous picture and show the spinner before the asynchronous
        // load, so the old thumbnail is not shown while the new one loads.
        fileHolder.imageView.setImageBitmap(null);
        fileHolder.progressBar.setVisibility(View.VISIBLE);

        MainActivity.backgroundThread.submit(fileHolder, file.name);

        if (file.selected) {
            fileHolder.checkedOverlay.setVisibility(View.VISIBLE);
        } else {
            fileHolder.checkedOverlay.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, so a tap acts on the track this reused holder
        // now shows.
        fileHolder.container.setOnClickListener(new FileClickListener(fileHolder, file));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_file, parent, false);
        return new FileHolder(view);
    }

    public class FileHolder extends RecyclerView.ViewHolder {
        // Owning adapter, for the click listener
        public final FileAdapter adapter = FileAdapter.this;
        public ImageView imageView;
        public FrameLayout container, checkedOverlay;
        public ProgressBar progressBar;

        public FileHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.file_layout);
            this.checkedOverlay = itemView.findViewById(R.id.file_checked_layout);
            this.imageView = itemView.findViewById(R.id.file_image);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    public interface FileSelectionListener {
    }
}
