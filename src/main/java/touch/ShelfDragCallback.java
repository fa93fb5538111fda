package touch;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder callback of the bookshelf grid: items move in every direction, none can be
 * swiped away. Each move step and the start and end of a drag go to the listener.
 */
public class ShelfDragCallback extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {
        /** One move step from adapter position {@code from} to {@code to}; true when it was applied. */
        boolean onItemMove(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target, int from, int to);

        /** The item view was picked up ({@code dragged} true) or dropped (false). */
        void onDragStateChanged(View view, boolean dragged);
    }

    private OnItemMoveListener listener;
    private RecyclerView.ViewHolder dragHolder;
    private boolean longPressDragEnabled = true;

    public void setListener(OnItemMoveListener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        if (listener == null) {
            return false;
        }
        return listener.onItemMove(source, target, source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null) {
            // Kept so the drop, which passes null, is reported for the same view.
            dragHolder = viewHolder;
            if (listener != null) {
                listener.onDragStateChanged(viewHolder.itemView, true);
            }
        } else if (dragHolder != null) {
            View itemView = dragHolder.itemView;
            dragHolder = null;
            if (listener != null) {
                listener.onDragStateChanged(itemView, false);
            }
        }
    }
}
