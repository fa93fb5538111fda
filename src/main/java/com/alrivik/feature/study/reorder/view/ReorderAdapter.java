/*
 * Binds a list of ReorderItem entries into programmatically created ReorderItemView holders and
 * keeps that list in step with drag moves and removals. The list passed in is held by reference,
 * so moveItem and removeItem change the caller's list directly before notifying RecyclerView. All
 * binding happens in the payload overload, which tells the view whether a bind is full (no
 * payloads) or partial.
 */
package com.alrivik.feature.study.reorder.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import reorder.ReorderItem;

/**
 * @Description: 排序列表的Adapter
 */
public class ReorderAdapter extends RecyclerView.Adapter {
    private final List<ReorderItem> items;
    private final ReorderItemListener listener;

    public ReorderAdapter(List<ReorderItem> list, ReorderItemListener listener) {
        this.items = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 移动列表Item
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Adjacent swaps shift every item in between by one, the same as a remove plus an insert;
        // e.g. moving 1 to 4 in [A,B,C,D,E] yields [A,C,D,E,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 移除列表Item
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Every remaining item after the removed one changes index, and the list size changes for
        // all items, so the whole list is rebound with a non-empty payload, which bindData
        // receives as a partial bind.
        notifyItemRangeChanged(0, items.size(), new Object());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (holder instanceof ReorderItemView.ItemViewHolder) {
            // bindData receives the position and the total count, and its last argument is true
            // only when no payload was sent.
            ReorderItem item = items.get(position);
            ((ReorderItemView.ItemViewHolder) holder).reorderItemView.bindData(position, items.size(), item, payloads.size() == 0 ? true : false);
            ((ReorderItemView.ItemViewHolder) holder).reorderItemView.setTag(Integer.valueOf(position));
            ((ReorderItemView.ItemViewHolder) holder).reorderItemView.setListener(listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Each holder wraps a new ReorderItemView, and its reorderItemView field is set explicitly so
     * that binding can reach the view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReorderItemView reorderItemView = new ReorderItemView(parent.getContext());
        ReorderItemView.ItemViewHolder viewHolder = new ReorderItemView.ItemViewHolder(reorderItemView);
        viewHolder.reorderItemView = reorderItemView;
        return viewHolder;
    }
}
