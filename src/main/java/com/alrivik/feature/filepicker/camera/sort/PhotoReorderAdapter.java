/*
 * Adapts the photo list to a RecyclerView of PhotoReorderItemView rows, keeping its own list
 * filled from the one it is given, so the owner's list has to be updated separately
 * (SortDataChangeListener does this). Each bind hands the row its position, the total count, the
 * file and the shared item listener. moveItem and removeItem change that list and post the
 * matching notifications; setItems replaces it and redraws everything.
 */
package com.alrivik.feature.filepicker.camera.sort;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.filepicker.model.FileData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhotoReorderAdapter extends RecyclerView.Adapter {

    private final List<FileData> items = new ArrayList<>();
    private final PhotoReorderItemListener listener;

    public PhotoReorderAdapter(List<FileData> list, PhotoReorderItemListener listener) {
        items.clear();
        items.addAll(list);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PhotoReorderItemView view = new PhotoReorderItemView(parent.getContext());
        PhotoReorderItemView.PhotoReorderViewHolder viewHolder = new PhotoReorderItemView.PhotoReorderViewHolder(view);
        viewHolder.reorderItem = view;
        return viewHolder;
    }

    /**
     * Left empty because binding happens in the payload overload below, which RecyclerView calls
     * directly once it is overridden.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * A bind without payloads is a full bind of the item.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position, @NonNull @NotNull List payloads) {
        if (holder instanceof PhotoReorderItemView.PhotoReorderViewHolder) {
            PhotoReorderItemView.PhotoReorderViewHolder photoViewHolder = (PhotoReorderItemView.PhotoReorderViewHolder) holder;
            FileData data = items.get(position);
            // The last argument is true only for a bind with no payloads; removeItem and the drag
            // callback post a payload object, so their refreshes pass false.
            photoViewHolder.reorderItem.bind(position, items.size(), data,payloads.size() == 0);
            photoViewHolder.reorderItem.setTag(position);
            photoViewHolder.reorderItem.setListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shifts the item by adjacent swaps rather than one swap, so the items in between slide by
     * one: moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
     */
    public void moveItem(int fromIndex, int toIndex) {
        final List<FileData> list = items;
        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromIndex; i > toIndex; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        notifyItemMoved(fromIndex, toIndex);
    }

    public void setItems(List<FileData> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItem(int i) {
        try {
            items.remove(i);
            notifyItemRemoved(i);
            // Rebinds every remaining row with a payload so each one gets its new position and the
            // new total.
            notifyItemRangeChanged(0, items.size(), new Object());
        } catch (Exception e) {
            return;
        }
    }
}
