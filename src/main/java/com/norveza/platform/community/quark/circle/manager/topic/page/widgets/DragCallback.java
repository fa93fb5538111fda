/*
 * Drives vertical drag reordering of the topic list through ItemTouchHelper. It reports each move
 * step, and each drag start and end, to the ContentAdapter set as its listener. onMove passes
 * adapter positions to moveItem. onSelectedChanged calls onDragStateChanged with true when a row
 * is picked up and with false when it is released. The listener must be a ContentAdapter, because
 * every call casts it to that type.
 */
package com.norveza.platform.community.quark.circle.manager.topic.page.widgets;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.widgets.recycler.SimpleViewHolder;

public class DragCallback extends ItemTouchHelper.Callback {

    private DragListener listener;
    /**
     * The row picked up most recently. It is used on release, when ItemTouchHelper passes a null
     * holder.
     */
    private RecyclerView.ViewHolder dragHolder;
    private boolean longPressDragEnabled;

    public interface DragListener {
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only ContentItemView rows can move, and only up or down. The swipe flags are 0, so
        // onSwiped is never reached.
        if (!(viewHolder instanceof SimpleViewHolder) || !(viewHolder.itemView instanceof ContentItemView)) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read before the move and handed to the adapter, which returns false for
        // rows it does not accept.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (listener != null) {
            return ((ContentAdapter) listener).moveItem(source, target, fromPosition, toPosition);
        }
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // A non-null holder marks the start of a drag.
        if (viewHolder != null) {
            dragHolder = viewHolder;
            View itemView = viewHolder.itemView;
            if (listener != null) {
                ((ContentAdapter) listener).onDragStateChanged(itemView, true);
            }
        } else if (dragHolder != null) {
            View itemView = dragHolder.itemView;
            if (listener != null) {
                ((ContentAdapter) listener).onDragStateChanged(itemView, false);
            }
        }
    }
}
