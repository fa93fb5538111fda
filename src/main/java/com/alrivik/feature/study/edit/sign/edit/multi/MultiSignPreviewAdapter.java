/*
 * Backs a RecyclerView of page previews, with one SignPreviewItemView per MultiSignViewModel in
 * the given list. onCreateViewHolder builds each view with the shared listener and sign context,
 * onBindViewHolder attaches an item and records the view in a set, and onViewRecycled resets the
 * view and drops it from that set. The set lets resetAllItems and recycleVisibleViews reach the
 * currently bound views without walking the RecyclerView.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.BindProgressDialog;
import com.alrivik.feature.study.edit.sign.SignNameContext;

import java.util.HashSet;
import java.util.List;

/**
 * 多页图片的预览图列表适配器
 */
public class MultiSignPreviewAdapter extends RecyclerView.Adapter {
    private final List<MultiSignViewModel> items;
    private final BindProgressDialog listener;
    private final MultiSignNameContext signContext;
    /**
     * Because this is a set, rebinding the same view to another position does not add a duplicate
     * entry.
     */
    private final HashSet<SignPreviewItemView> visibleViews;

    public MultiSignPreviewAdapter(List<MultiSignViewModel> items, BindProgressDialog listener, SignNameContext signContext) {
        this.items = items;
        this.listener = listener;
        // The cast requires the passed context to be a MultiSignNameContext; any other
        // SignNameContext throws ClassCastException here.
        this.signContext = (MultiSignNameContext) signContext;
        this.visibleViews = new HashSet<>();
    }

    public int getItemCount() {
        return items.size();
    }

    @Nullable
    public MultiSignViewModel getItem(int index) {
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * The four int parameters are not read; every bound view is reset and every item's translation
     * and scroll offset go to zero before the full rebind.
     */
    public void resetAllItems(int i, int i2, int i3, int i4) {
        for (SignPreviewItemView reset : visibleViews) {
            reset.reset();
        }
        for (MultiSignViewModel item : items) {
            item.setTranslation(0, 0);
            item.setScrollOffset(0, 0);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SignPreviewViewHolder signPreviewViewHolder = (SignPreviewViewHolder) viewHolder;
        SignPreviewItemView signPreviewView = (SignPreviewItemView) signPreviewViewHolder.itemView;
        signPreviewView.setUIContext(items.get(i), i, getItemCount());
        visibleViews.add(signPreviewView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        SignPreviewItemView signPreviewView = new SignPreviewItemView(viewGroup.getContext(), listener, signContext);
        return new SignPreviewViewHolder(signPreviewView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        SignPreviewViewHolder signPreviewViewHolder = (SignPreviewViewHolder) viewHolder;
        super.onViewRecycled(signPreviewViewHolder);
        SignPreviewItemView signPreviewView = (SignPreviewItemView) signPreviewViewHolder.itemView;
        signPreviewView.reset();
        visibleViews.remove(signPreviewView);
    }

    /**
     * 重置所有已绑定的预览视图并清空记录
     */
    public void recycleVisibleViews() {
        for (SignPreviewItemView view : visibleViews) {
            view.reset();
        }
        // After this, resetAllItems reaches no views until onBindViewHolder records them again.
        visibleViews.clear();
    }
}
