/*
 * Shows one row per folder, with its key as the name and a thumbnail decoded from the item's title
 * path, and highlights the row at selectedPosition. Tapping a row goes to a FolderClickListener,
 * which filters the FileAdapter to that folder and moves the highlight. The adapter's listener
 * must be a MainActivity.FolderSelectionHandler for that listener's cast to work. The thumbnail is
 * decoded during binding, on the calling thread.
 */
package app.ui.picker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model.ItemKey;
import app.slideshow.util.MediaUtils;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class FolderAdapter extends RecyclerView.Adapter {
    public List<ItemKey> folders;
    public FolderSelectionListener listener;
    /**
     * Index of the highlighted folder row. Its starting value of -1 matches no position, so no row
     * is highlighted until one is tapped.
     */
    public int selectedPosition;

    public FolderAdapter(List<ItemKey> files, FolderSelectionListener listener) {
        this.folders = new ArrayList<>(files);
        this.listener = listener;
        this.selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FolderHolder folderHolder = (FolderHolder) holder;
        final ItemKey item = folders.get(position);
        folderHolder.nameView.setText(item.key);

        // Both branches set the background, so a reused holder never keeps the highlight of the
        // row it showed before.
        if (position == folderHolder.adapter.selectedPosition) {
            folderHolder.container.setBackgroundResource(R.drawable.selected_folder_bg);
        } else {
            folderHolder.container.setBackground(null);
        }

        // The bounds from MediaUtils.readImageBounds feed the sample size computation, which
        // targets a quarter of the screen in each direction: 270 by 480 pixels on a 1080 by 1920
        // screen.
        BitmapFactory.Options bounds = MediaUtils.readImageBounds(item.title);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = MediaUtils.calculateInSampleSize(bounds, MainActivity.screenWidth / 4, MainActivity.screenHeight / 4);
        Bitmap bitmap = BitmapFactory.decodeFile(item.title, options);
        folderHolder.thumbnail.setImageBitmap(bitmap);

        // The position is stored in the listener at bind time and becomes the new selectedPosition
        // when the row is tapped.
        folderHolder.container.setOnClickListener(new FolderClickListener(folderHolder, item, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_folder, parent, false);
        return new FolderHolder(view);
    }

    public class FolderHolder extends RecyclerView.ViewHolder {
        // Owning adapter, for the click listener
        public final FolderAdapter adapter = FolderAdapter.this;
        public ImageView thumbnail;
        public TextView nameView;
        public LinearLayout container;

        public FolderHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.folder_image);
            nameView = itemView.findViewById(R.id.text_folder);
            container = itemView.findViewById(R.id.folder_layout);
        }
    }

    public interface FolderSelectionListener {
    }
}
