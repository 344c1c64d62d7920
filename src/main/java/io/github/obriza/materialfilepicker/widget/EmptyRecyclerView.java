/*
 * A RecyclerView that switches between itself and a separate placeholder view, depending on
 * whether its adapter has any items. An observer on the current adapter reruns the visibility
 * check on change, insert and remove events. setAdapter moves that observer from the old adapter
 * to the new one, and both setAdapter and setEmptyView recheck at once.
 */
package io.github.obriza.materialfilepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
  public View emptyView;

  public final RecyclerView.AdapterDataObserver observer =
      new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
          updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
          updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
          updateEmptyState();
        }
      };

  public EmptyRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void updateEmptyState() {
    // With no placeholder or no adapter, the list is hidden and the placeholder is left untouched.
    // Otherwise 0 items shows the placeholder and hides the list, and 3 items does the reverse.
    if (emptyView != null && getAdapter() != null) {
      emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
      setVisibility(getAdapter().getItemCount() > 0 ? VISIBLE : GONE);
    } else {
      setVisibility(GONE);
    }
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    // The observer is unregistered before the swap, so the old adapter can no longer change this
    // view's visibility.
    RecyclerView.Adapter oldAdapter = getAdapter();
    if (oldAdapter != null) {
      oldAdapter.unregisterAdapterDataObserver(observer);
    }
    super.setAdapter(adapter);
    if (adapter != null) {
      adapter.registerAdapterDataObserver(observer);
    }
    updateEmptyState();
  }

  public void setEmptyView(View view) {
    this.emptyView = view;
    updateEmptyState();
  }
}
