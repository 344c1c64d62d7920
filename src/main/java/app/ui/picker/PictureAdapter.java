/*
 * Shows the selected picture paths as a strip of thumbnails, each with a clear button handled by
 * PictureRemoveListener. The paths list is public and edited in place by FileClickListener and
 * PictureRemoveListener, which also issue the matching notifications; this adapter only reads it.
 * Thumbnails load through MainActivity.backgroundThread, which is given the holder and the path.
 */
package app.ui.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class PictureAdapter extends RecyclerView.Adapter {
    public PictureSelectionListener listener;
    /**
     * Starts empty. FileClickListener appends, so the order is the order in which pictures were
     * selected.
     */
    public List<String> paths = new ArrayList<>();

    public PictureAdapter(PictureSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PictureHolder pictureHolder = (PictureHolder) holder;
        String path = this.paths.get(position);
        // Cleared, with the spinner shown, before the asynchronous load, so a reused holder does
        // not keep showing the previous picture.
        pictureHolder.pictureView.setImageBitmap(null);
        pictureHolder.progressBar.setVisibility(View.VISIBLE);

        MainActivity.backgroundThread.submit(pictureHolder, path);

        // The listener keeps the path, not the position, and looks up the index on click, so
        // removals made since binding do not shift it to the wrong row.
        pictureHolder.clearButton.setOnClickListener(new PictureRemoveListener(pictureHolder, path));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_picture, parent, false);
        return new PictureHolder(view);
    }

    public class PictureHolder extends RecyclerView.ViewHolder {
        // Owning adapter, for the click listener
        public final PictureAdapter adapter = PictureAdapter.this;
        public ImageView pictureView, clearButton;
        public ProgressBar progressBar;

        public PictureHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
            pictureView = itemView.findViewById(R.id.iv_picture);
            clearButton = itemView.findViewById(R.id.iv_clear);
        }
    }

    public interface PictureSelectionListener {
    }
}
