/*
 * Shows a fixed list of ShortcutItem entries in a RecyclerView, with one MeltaBexShortcutItemView
 * per row. The constructor copies the given list into its own, so later changes to the caller's
 * list are not seen. On a click, the optional itemClickCallback gets the item first, and then an
 * AccountExitAction built from that item is run through ThreadManager.execute.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷方式列表Adapter
 */
public class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ShortcutItem> items = new ArrayList<>();

    /**
     * addAll on a null list throws, so callers must pass at least an empty list.
     */
    public ShortcutAdapter(List<ShortcutItem> data) {
        items.addAll(data);
    }

    /**
     * The click listener reads this field at click time, not at bind time, so a callback set after
     * rows are bound still fires.
     */
    public ValueCallback<ShortcutItem> itemClickCallback;

    public void setItemClickCallback(ValueCallback<ShortcutItem> itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MeltaBexShortcutItemView itemView = new MeltaBexShortcutItemView(parent.getContext());
        return new ShortcutViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ShortcutItem item = items.get(position);
        // onCreateViewHolder only ever creates ShortcutViewHolder, so this check always passes
        // within this adapter.
        if (holder instanceof ShortcutViewHolder) {
            ShortcutViewHolder viewHolder = (ShortcutViewHolder) holder;
            viewHolder.bind(item);
            // A new listener is made on every bind so that the captured item matches the row's
            // current position. A listener left over from an earlier bind of a recycled holder
            // would report the wrong item.
            viewHolder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickCallback != null) {
                        itemClickCallback.onReceiveValue(item);
                    }
                    ThreadManager.execute(new AccountExitAction(item));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ShortcutViewHolder extends RecyclerView.ViewHolder {
        private final MeltaBexShortcutItemView shortcutView;

        public ShortcutViewHolder(@NonNull MeltaBexShortcutItemView itemView) {
            super(itemView);
            this.shortcutView = itemView;
        }

        public void bind(ShortcutItem item) {
            shortcutView.bind(item);
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            shortcutView.setOnClickListener(listener);
        }
    }
}
