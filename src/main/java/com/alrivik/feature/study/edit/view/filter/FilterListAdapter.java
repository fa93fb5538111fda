/*
 * Shows filter items as a RecyclerView list and keeps each row's selected, recent, first-item,
 * click-ability and privacy state in step with the adapter's fields. Setters change a field, then
 * rebind the affected rows, often with a string payload. A bind with no payload does a full
 * bindItem. A bind with a payload skips bindItem and only reapplies the state flags, plus
 * cancelAnimation for "cancel_animation". Clicks go to the FilterItemListener, which must be set
 * before any row is clicked.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioFrequencyLimiter;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import cylerio.SurgeonTrackedInfo;

/**
 * 滤镜列表适配器，FilterListView 与最近使用列表共用
 */
public class FilterListAdapter extends RecyclerView.Adapter {
    private final List<FilterItem> items;
    private final CyleRioContext editContext;
    private final FilterListHost filterPanel;
    /**
     * Position of the selected row, or -1 for none; selectIndex rebinds both the old and the new
     * row with the "select_index" payload.
     */
    private int selectedIndex = -1;
    private FilterItemListener listener;
    private boolean clickable = true;
    private boolean privacyMode;
    private boolean firstItemHighlight = true;
    /**
     * Position of the item marked as recently used, or -1; setRecentItem keeps it and rebinds the
     * rows that gain or lose the mark.
     */
    private int recentIndex = -1;

    public FilterListAdapter(List<FilterItem> items, CyleRioContext editContext, FilterListHost filterPanel) {
        this.items = items;
        this.editContext = editContext;
        this.filterPanel = filterPanel;
    }

    public int indexOfItem(FilterItem item) {
        return items.indexOf(item);
    }

    @Nullable
    public FilterItem getItem(int index) {
        // Returns null rather than throwing for any index outside 0..size-1.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * Returns the position of the first item whose image type equals key, or -1 when none matches.
     */
    public int indexOfImageType(@PaperImageType int key) {
        for (FilterItem filter : items) {
            if (filter.getImageType() == key) {
                return items.indexOf(filter);
            }
        }
        return -1;
    }

    /**
     * An item not in the list still calls selectIndex(-1), which clears the current selection; the
     * result is true only when the item was found.
     */
    public boolean selectItem(@Nullable FilterItem item) {
        if (item == null) {
            return false;
        }
        int index = indexOfItem(item);
        selectIndex(index);
        return index >= 0;
    }

    private void selectIndex(int index) {
        int old = this.selectedIndex;
        this.selectedIndex = index;
        if (old >= 0) {
            notifyItemChanged(old, "select_index");
        }
        if (index >= 0) {
            notifyItemChanged(index, "select_index");
        }
    }

    /**
     * Rebinds row 0 with no payload, so that row gets a full bindItem.
     */
    public void setFirstItemHighlight(boolean value) {
        this.firstItemHighlight = value;
        notifyItemChanged(0);
    }

    public void setItemListener(FilterItemListener listener) {
        this.listener = listener;
    }

    public void setEditable2(boolean enable) {
        if (enable == this.clickable) {
            return;
        }
        this.clickable = enable;
        // The "editable" payload is not checked by name in onBindViewHolder, so it only refreshes
        // the shared state flags, including setClickable.
        notifyItemRangeChanged(0, getItemCount(), "editable");
    }

    public void setPrivacyMode(boolean privacyMode) {
        this.privacyMode = privacyMode;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FilterItemView itemView = new FilterItemView(parent.getContext());
        return new FilterItemViewHolder(itemView);
    }

    /**
     * Returns true only when the recent position actually changed; null or an item not in the list
     * clears the mark to -1.
     */
    public boolean setRecentItem(@Nullable FilterItem item) {
        int oldIndex = recentIndex;
        int newIndex = item == null ? -1 : items.indexOf(item);
        this.recentIndex = newIndex;
        if (oldIndex == newIndex) {
            return false;
        }
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex, "update_rec");
        }
        if (recentIndex >= 0) {
            notifyItemChanged(recentIndex, "update_rec");
        }
        return true;
    }

    /**
     * Left empty because the payload overload below is overridden, and RecyclerView calls that
     * overload for every bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder0, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder0, int position, @NonNull List payloads) {
        FilterItemViewHolder holder = (FilterItemViewHolder) holder0;
        FilterItemView itemView = (FilterItemView) holder.itemView;
        // Only row 0 can be highlighted, and only while firstItemHighlight is true.
        itemView.setHighlighted(firstItemHighlight && position == 0);
        FilterItem item = items.get(position);
        // The click records the item's tracking info first, then sends enabled rows to
        // onItemSelected; disabled rows report onDisabledItemClick only if they have a disable
        // toast text.
        itemView.setOnClickListener(view -> {
            SurgeonTrackedInfo trackedInfo = item.getTrackInfo();
            if (trackedInfo != null) {
                CyleRioFrequencyLimiter.recordShow(trackedInfo.getSource(), trackedInfo.getCount());
            }
            itemView.clearPressState();
            if (itemView.isEnable()) {
                listener.onItemSelected(item);
            } else {
                if (!TextUtils.isEmpty(itemView.getDisableToast())) {
                    listener.onDisabledItemClick(item, itemView.getDisableToast());
                }
            }
        });
        // A full bind happens only without payloads; any payload bind reuses the data already
        // bound to the view.
        if (payloads.isEmpty()) {
            CyleRioInfo info = editContext.getFilterStore().getFilter(item.getImageType());
            itemView.bindItem(
                    item,
                    !privacyMode || info.isCropped(),
                    ResourceUtil.getString(R.string.camera_doc_scan_privacy_mode_not_available_tips)
            );
        } else {
            if (payloads.contains("cancel_animation")) {
                itemView.cancelAnimation();
            }
        }
        itemView.setClickable(clickable);
        itemView.setSelect(selectedIndex == position);
        itemView.setRecentHighlighted(recentIndex == position);
        // Extra info appears only for an expandable item that is also selected; every other row
        // hides it, so recycled views do not keep it.
        if (item.isExpandable() && selectedIndex == position) {
            itemView.showExtraInfo(item);
        } else {
            itemView.hideExtraInfo();
        }
        // The pop tips are shown only when a host was passed to the constructor; with a null host,
        // selection just updates the row.
        if (selectedIndex == position) {
            if (filterPanel != null) {
                ((FilterListView) filterPanel).showPopTipsView(item, itemView);
            }
        }
    }

    public void cancelAnimations() {
        notifyItemRangeChanged(0, getItemCount(), "cancel_animation");
    }

    private static class FilterItemViewHolder extends RecyclerView.ViewHolder {

        public FilterItemViewHolder(FilterItemView itemView) {
            super(itemView);
        }
    }
}
