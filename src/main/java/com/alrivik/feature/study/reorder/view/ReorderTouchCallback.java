/*
 * Handles drag reordering for ReorderView through ItemTouchHelper. Each onMove records both
 * positions in the shared movedPositions list, reports the move to ReorderView's move listener and
 * then moves the adapter item. When the drag returns to idle, the recorded range is refreshed once
 * and onMoveEnd is fired. ReorderView's adapter, recycler and listener are reached through its
 * static access methods.
 */
package com.alrivik.feature.study.reorder.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @Description: RecyclerView拖拽排序功能相关回调
 */
public class ReorderTouchCallback extends ItemTouchHelper.SimpleCallback {
    final ArrayList movedPositions;
    final ReorderView reorderView;

    ReorderTouchCallback(ReorderView recordTaskView, int dragDirs, int swipeDirs, ArrayList movedPositions) {
        super(dragDirs, swipeDirs);
        this.reorderView = recordTaskView;
        this.movedPositions = movedPositions;
    }

    @Override
    public int getDragDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return super.getDragDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // One drag can fire many moves, so this list keeps growing until the drag goes idle.
        movedPositions.add(Integer.valueOf(fromPosition));
        movedPositions.add(Integer.valueOf(toPosition));
        // The listener hears about the move before the adapter list is changed.
        ReorderView.accessMoveListener(reorderView).onItemMove(fromPosition, toPosition);
        ReorderView.accessAdapter(reorderView).moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // If layout is being computed, the recorded positions are kept and are handled on a later
        // idle change.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && !ReorderView.accessRecyclerView(reorderView).isComputingLayout()) {
            final int size = movedPositions.size();
            if (size > 0) {
                // 刷新拖拽涉及的位置区间
                Collections.sort(movedPositions);
                int s = (Integer) movedPositions.get(0);
                int e = (Integer) movedPositions.get(size - 1);
                // Only the lowest to highest touched positions are refreshed; e.g. recorded moves
                // 2→3 and 3→4 sort to 2,3,3,4, giving s=2 and count=3. onMoveEnd fires only if at
                // least one move was recorded.
                int count = e - s + 1;
                movedPositions.clear();
                ReorderView.accessAdapter(reorderView).notifyItemRangeChanged(s, count, new Object());
                ReorderView.accessMoveListener(reorderView).onMoveEnd();
            }
        }
        // The superclass is called in every case, including when no refresh happened.
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Swiping has no effect here, whatever swipe directions were given to the constructor.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }
}
