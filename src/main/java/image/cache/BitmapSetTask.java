package image.cache;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.handlers.RecyclerCallback;
import app.ui.picker.FileAdapter;
import app.ui.picker.PictureAdapter;

/**
 * Posted to the main thread to show one decoded bitmap in the view holder that requested it.
 */
public class BitmapSetTask implements Runnable {

    public final Object key;
    public final String path;
    public final Bitmap bitmap;
    public final IconLoader owner;

    public BitmapSetTask(IconLoader owner, Object key, String path, Bitmap bitmap) {
        this.owner = owner;
        this.key = key;
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        //Check the imageView wasn't reused for a different request...
        if (owner.pending.get(key) == null || !owner.pending.get(key).equals(path)) {
            return;
        }

        //Ok, we can remove the id from the pending requests, and update the imageView
        owner.pending.remove(key);
        // The owner's callback must be a RecyclerCallback, or this cast throws.
        RecyclerCallback callback = (RecyclerCallback) owner.callback;
        // A callback has to be set before results are delivered
        if (callback == null) {
            throw new NullPointerException();
        }
        // Keys must be RecyclerView.ViewHolder instances; holders of neither adapter type below
        // are left unchanged.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) key;
        if (holder instanceof FileAdapter.FileHolder) {
            FileAdapter.FileHolder fileHolder = (FileAdapter.FileHolder) holder;
            fileHolder.progressBar.setVisibility(View.GONE);
            fileHolder.imageView.setImageBitmap(bitmap);
        }
        if (holder instanceof PictureAdapter.PictureHolder) {
            PictureAdapter.PictureHolder pictureHolder = (PictureAdapter.PictureHolder) holder;
            pictureHolder.progressBar.setVisibility(View.GONE);
            pictureHolder.pictureView.setImageBitmap(bitmap);
        }
    }

}
