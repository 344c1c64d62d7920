/*
 * Backs the slide strip. FrameHolder.bind decodes a thumbnail at a sixth of the adapter's width
 * and height, shows an icon for the slide's transition id and its duration, and attaches a touch
 * listener and a click listener. FrameTouchListener starts drags through the activity's
 * ItemTouchHelper, and moves come back through onFrameMoved. FrameClickListener opens the frame
 * settings. A new slide list can be staged in pendingFrames and swapped in with commitPending.
 */
package app.ui.picker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model.Slide;
import app.slideshow.util.MediaUtils;
import app.ui.drag.DragTouchHelper;
import app.ui.drag.FrameDragListener;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;

/**
 * Film strip of slides, each with a thumbnail, a transition icon and a duration. When
 * editMode is set, touching a frame starts a drag and tapping it does nothing.
 */
public class FrameAdapter extends RecyclerView.Adapter implements FrameDragListener {
    /**
     * frames is what the strip shows; pendingFrames is a staging list that commitPending copies
     * into frames and then empties.
     */
    public List<Slide> frames, pendingFrames;
    public FrameEventListener listener;
    public DragTouchHelper dragHelper;
    /**
     * Size the thumbnails are scaled from; bind aims at a sixth of each.
     */
    public int width, height;
    /**
     * Read on every touch and click rather than copied into the holders, so a change takes effect
     * on the next gesture without rebinding.
     */
    public boolean editMode = false;

    public FrameAdapter(List<Slide> files, int reqWidth, int reqHeight, boolean editMode, DragTouchHelper helper, FrameEventListener listener) {
        this.frames = new ArrayList<>(files);
        this.listener = listener;
        this.height = reqHeight;
        this.width = reqWidth;
        this.dragHelper = helper;
        this.editMode = editMode;

        // Starts empty, so commitPending does nothing until slides are staged here.
        this.pendingFrames = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameHolder frameHolder = (FrameHolder) holder;
        Slide slide = frames.get(position);
        frameHolder.bind(slide);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_frame, parent, false);
        return new FrameHolder(view);
    }

    public void commitPending() {
        // Replace the shown frames with the pending ones, if there are any
        if (this.pendingFrames.size() > 0) {
            // An empty pending list leaves frames as they are. The whole strip is redrawn because
            // the staged list may differ at any position.
            this.frames = new ArrayList<>(this.pendingFrames);
            this.pendingFrames = new ArrayList<>();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Moves the dragged frame to its new position; the frames between shift by one.
     */
    @Override
    public void onFrameMoved(int fromPosition, int toPosition) {
        // For frames A B C D E, moving 1 to 3 removes B to give A C D E, then inserts it at index
        // 3 to give A C D B E. notifyItemMoved lets the RecyclerView animate that single move
        // instead of redrawing the whole list.
        frames.add(toPosition, frames.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public class FrameHolder extends RecyclerView.ViewHolder {
        // Owning adapter, for the click and touch listeners
        public final FrameAdapter adapter = FrameAdapter.this;
        public ImageView thumbnail, transitionIcon;
        public FrameLayout frameLayout;
        public TextView secondsText;

        public FrameHolder(View itemView) {
            super(itemView);

            this.thumbnail = itemView.findViewById(R.id.frame_image);
            this.frameLayout = itemView.findViewById(R.id.frame_layout);
            this.transitionIcon = itemView.findViewById(R.id.iv_transition);
            this.secondsText = itemView.findViewById(R.id.tv_seconds);
        }

        void bind(Slide slide) {
            // The target is a sixth of the adapter's size, so 1080 by 720 gives 180 by 120, and
            // that target is passed with the image bounds to MediaUtils.calculateInSampleSize.
            BitmapFactory.Options bounds = MediaUtils.readImageBounds(slide.path);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = MediaUtils.calculateInSampleSize(bounds, FrameAdapter.this.width / 6,
                    FrameAdapter.this.height / 6);
            Bitmap bitmap = BitmapFactory.decodeFile(slide.path, options);
            this.thumbnail.setImageBitmap(bitmap);
            // FrameTouchListener returns false and does not consume the touch, so the same gesture
            // still reaches the click listener set at the end of bind.
            frameLayout.setOnTouchListener(new FrameTouchListener(this));

            // Display correct icon and background color
            if (slide.transition != 0) {
                transitionIcon.setVisibility(View.VISIBLE);

                // Each handled non-zero transition id picks its icon here; id 1 has no drawable
                // and gets a drawn circle instead.
                switch (slide.transition) {
                    case 1:
                        // Accent colour circle
                        Paint paint = new Paint();

                        // The circle bitmap is 20 dp square, converted with the system display
                        // density. At density 2.0 the bitmap is 40 by 40 pixels and the circle is
                        // centred at 20,20 with radius 20, touching all four edges.
                        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                        Bitmap b = Bitmap.createBitmap((int) (20 * displayMetrics.density), (int) (20 * displayMetrics.density),
                                Bitmap.Config.ARGB_8888);

                        paint.setColor(ContextCompat.getColor(transitionIcon.getContext(), R.color.colorAccent));
                        Canvas canvas = new Canvas(b);
                        canvas.drawCircle(b.getWidth() / 2, b.getHeight() / 2, b.getWidth() / 2, paint);
                        transitionIcon.setImageBitmap(b);
                        break;
                    case 11:
                        transitionIcon.setImageResource(R.drawable.ic_snow_1);
                        break;
                    case 5:
                        transitionIcon.setImageResource(R.drawable.ic_love_1);
                        break;
                    case 12:
                        transitionIcon.setImageResource(R.drawable.ic_snow_2);
                        break;
                    case 13:
                        transitionIcon.setImageResource(R.drawable.ic_snow_3);
                        break;
                    case 14:
                        transitionIcon.setImageResource(R.drawable.ic_tree_1);
                        break;
                    case 15:
                        transitionIcon.setImageResource(R.drawable.ic_tree_2);
                        break;
                    case 6:
                        transitionIcon.setImageResource(R.drawable.ic_love_2);
                        break;
                    case 7:
                        transitionIcon.setImageResource(R.drawable.ic_love_3);
                        break;
                    case 8:
                        transitionIcon.setImageResource(R.drawable.ic_love_4);
                        break;
                    case 9:
                        transitionIcon.setImageResource(R.drawable.ic_love_5);
                        break;
                    case 4:
                        transitionIcon.setImageResource(R.drawable.ic_kiss);
                        break;
                    case 3:
                        transitionIcon.setImageResource(R.drawable.ic_form_rose);
                        break;
                    case 10:
                        transitionIcon.setImageResource(R.drawable.ic_rabbit);
                        break;
                    case 2:
                        transitionIcon.setImageResource(R.drawable.ic_egg);
                        break;
                }

                // Applied after the switch, so every shown transition icon is tinted with the
                // accent colour, whether it is a drawable or the drawn circle.
                transitionIcon.setColorFilter(ContextCompat.getColor(transitionIcon.getContext(),
                        R.color.colorAccent));
            } else {
                transitionIcon.setVisibility(View.GONE);
            }

            // The duration is divided by 1000 before formatting with R.string.seconds, the same
            // scale the frame settings seek bars use.
            secondsText.setText(secondsText.getContext().getString(R.string.seconds, slide.duration / 1000));

            // Attached on each bind, so a tap reports the slide this reused holder now shows.
            frameLayout.setOnClickListener(new FrameClickListener(this, slide));
        }
    }

    public interface FrameEventListener {
    }
}
