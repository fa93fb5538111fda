/*
 * Drives drag-to-reorder for the photo list through ItemTouchHelper. Each move step records its
 * source and target in a list shared with the caller, reports the step to the reorder view's data
 * listener, then moves the item in the adapter. When the drag ends, the rows between the lowest
 * and highest recorded positions are refreshed once.
 */
package com.alrivik.feature.filepicker.camera.sort;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class PhotoReorderTouchCallback extends ItemTouchHelper.SimpleCallback {
    final PhotoReorderView reorderView;
    final ArrayList selectedPositions;

    PhotoReorderTouchCallback(PhotoReorderView reorderView, int dragDirs, int swipeDirs, ArrayList selectedPositions) {
        super(dragDirs, swipeDirs);
        this.reorderView = reorderView;
        this.selectedPositions = selectedPositions;
    }

    @Override
    public boolean onMove(@NonNull @NotNull RecyclerView recyclerView, @NonNull @NotNull RecyclerView.ViewHolder source, @NonNull @NotNull RecyclerView.ViewHolder target) {
        final Integer fromPosition = source.getAdapterPosition();
        final Integer toPosition = target.getAdapterPosition();
        // Both ends are kept so that the drop can refresh the whole span touched by a drag made of
        // several steps.
        selectedPositions.add(fromPosition);
        selectedPositions.add(toPosition);
        if (PhotoReorderView.getDataChangeListener(reorderView) != null) {
            PhotoReorderView.getDataChangeListener(reorderView).onItemMoved(fromPosition, toPosition);
        }

        PhotoReorderView.getAdapter(reorderView).moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * When dragging ends, refreshes the range of items that were moved.
     */
    @Override
    public void onSelectedChanged(@Nullable @org.jetbrains.annotations.Nullable RecyclerView.ViewHolder holder, int actionState) {

        // A drag going 2→3→4 records [2,3,3,4], so rows 2 to 4 (range 3) get a payload refresh,
        // and the list is cleared for the next drag.
        if (actionState ==ItemTouchHelper.ACTION_STATE_IDLE ) {
            // While the RecyclerView is computing layout, no notification is posted; the positions
            // stay recorded and are covered at the next idle state.
            if (!PhotoReorderView.getRecyclerView(reorderView).isComputingLayout()) {
                if (selectedPositions.size() > 0) {
                    Collections.sort(selectedPositions);
                    int startIndex = (int) selectedPositions.get(0);
                    int endIndex = (int) selectedPositions.get(selectedPositions.size() - 1);
                    int range = endIndex - startIndex + 1;
                    selectedPositions.clear();
                    PhotoReorderView.getAdapter(reorderView).notifyItemRangeChanged(startIndex,range,new Object());
                }
            }
        }
        super.onSelectedChanged(holder, actionState);
    }
}
