package app.anthology;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The scroll listener of the video anthology (episode) lists: when the list comes to rest at its
 * end it asks for more episodes ({@link #onLoadMore()}); {@link #onAutoHide()} is the hook of a
 * panel that hides itself. Both hooks are empty by default.
 */
public abstract class AnthologyDismissCallback extends RecyclerView.OnScrollListener {

    /** The list was scrolled to its end: load the next episodes. */
    public void onLoadMore() {
    }

    /** The anthology panel hid itself. */
    public void onAutoHide() {
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        boolean vertical = manager == null || manager.canScrollVertically();
        boolean atEnd = vertical ? !recyclerView.canScrollVertically(1) : !recyclerView.canScrollHorizontally(1);
        if (atEnd) {
            onLoadMore();
        }
    }
}
