/*
 * Lists the available transitions as Dimensions items. An item's width is a drawable resource id,
 * or -1 for a drawn accent circle, and its height is the transition id that
 * TransitionClickListener copies into the selected slide. A selected item gets the highlighted
 * background. Each selection passes through clearSelection first, and FrameClickListener uses the
 * same height-to-id match to show the current slide's transition.
 */
package app.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model.Dimensions;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;

public class TransitionAdapter extends RecyclerView.Adapter {
    public List<Dimensions> transitions;
    public TransitionListener listener;

    public TransitionAdapter(List<Dimensions> transitions, TransitionListener listener) {
        this.transitions = new ArrayList<>(transitions);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return transitions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TransitionHolder transitionHolder = (TransitionHolder) holder;
        final Dimensions transition = transitions.get(position);
        final Context context = transitionHolder.iconView.getContext();

        // -1 means there is no icon resource; the icon is drawn once the view is laid out
        if (transition.width == -1) {
            // post defers the drawing to a later turn of the main thread's message queue, so
            // TransitionIconTask reads the view's size after layout rather than during binding.
            transitionHolder.iconView.post(new TransitionIconTask(transitionHolder, context));
        } else {
            transitionHolder.iconView.setImageResource(transition.width);
        }

        // Both branches set the background, so a reused holder drops any highlight from its
        // previous row.
        if (transition.selected) {
            transitionHolder.container.setBackgroundResource(R.drawable.selected_folder_bg);
        } else {
            transitionHolder.container.setBackground(null);
        }

        transitionHolder.container.setOnClickListener(new TransitionClickListener(transitionHolder, transition));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_transition, parent, false);
        return new TransitionHolder(view);
    }

    /**
     * Stops after the first selected item, so it relies on at most one item being selected. The
     * unmarked row is rebound through notifyItemChanged, which removes its highlight.
     */
    public final void clearSelection() {
        // Clean selection from previous item
        for (Dimensions transition : transitions) {
            if (transition.selected) {
                transition.selected = false;
                notifyItemChanged(transitions.indexOf(transition));
                break;
            }
        }
    }

    public class TransitionHolder extends RecyclerView.ViewHolder {
        // Owning adapter, for the click listener
        public final TransitionAdapter adapter = TransitionAdapter.this;
        public ImageView iconView;
        public LinearLayout container;

        public TransitionHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.transition_image);
            this.container = itemView.findViewById(R.id.transition_layout);
        }
    }

    public interface TransitionListener {
    }
}
