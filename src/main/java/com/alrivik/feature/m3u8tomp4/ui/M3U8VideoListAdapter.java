/*
 * Feeds a RecyclerView with converted-video rows, plus an optional header row at position 0, and
 * tracks which rows are selected while the list is in edit mode. The owning screen hands over a
 * list through setItems, switches edit mode, and pushes per-item changes (status, progress, title,
 * removal) by id, which edit the held items in place and then redraw the list with
 * notifyDataSetChanged. Selection lives in two id sets kept beside the list: selectedIds for
 * checked rows and disabledIds for rows in status 2, which can be neither selected nor used to
 * start select mode. Row taps are forwarded to an OnItemActionListener, so the screen decides what
 * a click, long press or more-button does.
 */
package com.alrivik.feature.m3u8tomp4.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.uc.util.base.system.DateFormatHelper;
import com.alrivik.feature.flutter.plugin.filemanager.FileManagerPlugin;
import com.alrivik.feature.m3u8tomp4.widget.M3U8HeaderView;
import com.alrivik.feature.m3u8tomp4.widget.M3U8VideoItemView;

import logging.Logger2;

import ep1.M3U8ConvertItem;

import gp1.AiModelConfigManager;

import textformat.ColorResources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import lz0.TimeFormatter;

import util.DimenUtil;

public class M3U8VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from setItems, so removals made here also change the caller's list; row
     * order follows this list.
     */
    private List<M3U8ConvertItem> items;
    /**
     * Ids of checked rows; emptied whenever edit mode flips and filled only by selectAll,
     * setItemSelected and row select clicks.
     */
    private HashSet<Long> selectedIds;
    /**
     * Rebuilt only in setItems and setEditMode, so a status changed later by updateItemStatus does
     * not enable or disable a row until one of those runs.
     */
    private HashSet<Long> disabledIds;
    private OnItemActionListener listener;
    private final Context context;
    /**
     * When true every adapter position is shifted by one, with position 0 holding the header.
     */
    private boolean showHeader = false;
    private boolean editMode = false;

    public M3U8VideoListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.selectedIds = new HashSet<>();
        this.disabledIds = new HashSet<>();
    }

    private void refreshDisabledIds() {
        // Cleared first so ids of items that left the list or changed status do not linger.
        disabledIds.clear();
        for (M3U8ConvertItem item : items) {
            // items in status 2 cannot be selected
            if (item != null && item.status == 2) {
                disabledIds.add(item.id);
            }
        }
    }

    public void setShowHeader(boolean show) {
        this.showHeader = show;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing outside edit mode. With select true, disabled ids are skipped: for 5 items with
     * 2 in status 2, exactly 3 ids end up selected.
     */
    public void selectAll(boolean select) {
        if (!editMode) {
            return;
        }

        if (select) {
            for (M3U8ConvertItem item : items) {
                long id = item.id;
                if (disabledIds.contains(id)) {
                    continue;
                }
                selectedIds.add(id);
            }
        } else {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public void updateItemStatus(Long id, int status, int errorCode) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Only the first item with a matching id is updated; the list is redrawn even when no id
        // matched.
        for (M3U8ConvertItem item : items) {
            if (item.id == id) {
                item.status = status;
                item.errorCode = errorCode;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void updateItemTitle(long itemId, String newTitle, String newPath) {
        for (M3U8ConvertItem item : items) {
            if (item.id == itemId) {
                item.title = newTitle;
                item.filePath = newPath;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setItemSelected(long id, boolean selected) {
        if (selected) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
        notifyDataSetChanged();
    }

    public void updateItemProgress(Long id, int progress) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Any progress report marks the item as converting (status 1), and progress can only grow:
        // with 40 stored, a report of 30 keeps 40 and a report of 55 stores 55.
        for (M3U8ConvertItem item : items) {
            if (item.id == id) {
                item.status = 1;
                if (progress >= item.progress) {
                    item.progress = progress;
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header when shown, so 4 items give 5 positions.
        return showHeader ? items.size() + 1 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so with stable ids enabled an id follows the slot, not
        // the item in it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return 0; // Header View
        } else {
            return 1; // Item View
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = this.context;
        if (viewType == 0) {
            M3U8HeaderView item = new M3U8HeaderView(context);
            item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(item);
        } else {
            M3U8VideoItemView itemView = new M3U8VideoItemView(context);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new VideoItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoItemViewHolder) {
            // Undoes the header offset: with the header shown, position 3 reads items.get(2).
            final M3U8ConvertItem item = showHeader ? items.get(position - 1) : items.get(position);
            Logger2.i(item);
            long id = item.id;
            // selected and disable are captured at bind time and used by the callbacks below; each
            // selection change redraws all rows, which rebinds them with fresh values.
            boolean selected = selectedIds.contains(id);
            boolean disable = disabledIds.contains(id);
            ((VideoItemViewHolder) holder).bind(item, editMode, selected, disable, new M3U8VideoItemView.ItemViewListener() {
                @Override
                public void onPlayClick() {
                    if (listener != null) {
                        listener.onItemPlay(item);
                    }
                }

                @Override
                public void onLongClick() {
                    // Disabled rows cannot start select mode.
                    if (disable) {
                        return;
                    }
                    if (listener != null) {
                        listener.onEnterSelectMode(item);
                    }
                }

                @Override
                public void onSelectClick() {
                    if (disable) {
                        return;
                    }
                    // Toggles from the bound value: a row bound as unselected is added and one
                    // bound as selected is removed, then the listener recomputes its select-all
                    // state.
                    if (!selected) {
                        selectedIds.add(id);
                    } else {
                        selectedIds.remove(id);
                    }
                    M3U8VideoListAdapter.this.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }

                @Override
                public void onMoreClick() {
                    if (listener != null) {
                        listener.onItemMoreClick(item);
                    }
                }

                @Override
                public void onItemClick() {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).itemView.setOnClickListener(new AiModelConfigManager(listener));
        }
    }

    /**
     * Only a real change of mode does any work: the selection is wiped and disabled ids are
     * rebuilt, so entering or leaving edit mode starts with nothing selected.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            selectedIds.clear();
            refreshDisabledIds();
            notifyDataSetChanged();
        }
    }

    public int getItemTotal() {
        return items.size();
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Walks items rather than selectedIds, so results follow list order and ids no longer in the
     * list are left out.
     */
    public List<M3U8ConvertItem> getSelectedItems() {
        List<M3U8ConvertItem> selectedItems = new ArrayList<>();
        for (M3U8ConvertItem item : items) {
            if (selectedIds.contains(item.id)) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Compares against all rows minus disabled ones: 5 items with 2 disabled count as fully
     * selected at 3 selected ids. With no disabled ids, both branches give the same comparison.
     */
    public boolean isAllSelected() {
        if (disabledIds.isEmpty()) {
            return selectedIds.size() == items.size();
        } else {
            return selectedIds.size() == items.size() - disabledIds.size();
        }
    }

    /**
     * Removes only the first row whose sourcePath equals the given path, and redraws only if a row
     * was removed; empty or null paths are ignored.
     */
    public void removeItemByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        ListIterator<M3U8ConvertItem> iterator = items.listIterator();
        while (iterator.hasNext()) {
            if (filePath.equals(iterator.next().sourcePath)) {
                iterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes every row whose id is in the set, then redraws even if nothing matched.
     */
    public void removeItems(Set<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        ListIterator<M3U8ConvertItem> iterator = items.listIterator();
        while (iterator.hasNext()) {
            if (ids.contains(iterator.next().id)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置数据列表
     */
    public void setItems(List<M3U8ConvertItem> items) {
        // Stores the list itself rather than a copy and does not redraw; the caller must call
        // notifyDataSetChanged afterwards, as setHistoryList does.
        Logger2.i(items);
        this.items = items;
        refreshDisabledIds();
    }

    private static class VideoItemViewHolder extends RecyclerView.ViewHolder {
        private final M3U8VideoItemView itemView;
        /**
         * Counts the binds of this holder; a thumbnail callback applies only if no later bind has
         * happened, so a recycled row never shows the thumbnail of the item it held before.
         */
        private int bindToken;

        public VideoItemViewHolder(@NonNull M3U8VideoItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bind(M3U8ConvertItem item, boolean editMode, boolean selected, boolean disable, M3U8VideoItemView.ItemViewListener listener) {
            String videoName = item.title;
            M3U8VideoItemView itemView = this.itemView;
            itemView.setTitle(videoName);
            // A null modifyTime yields a null date text.
            String modifyData = item.modifyTime != null ? DateFormatHelper.getFormat("yyyy-MM-dd").format(item.modifyTime) : null;
            itemView.setEditState(editMode, selected, disable);
            itemView.setInfo(modifyData, TimeFormatter.formatDuration(item.fileSize), false);

            // Used as both the width and the height of the requested thumbnail: 100 dp converted
            // to pixels.
            int duration = DimenUtil.dpToPx(100.0F);
            // Clears the previous item's image before the asynchronous load starts.
            itemView.setVideoThumbnail("");
            final int token = ++bindToken;
            FileManagerPlugin.getInstance().loadThumbnail(item.sourcePath, duration, duration, (filePath, errorMsg) -> {
                // An empty or null path from the loader leaves the cleared thumbnail in place.
                if (token == bindToken && !TextUtils.isEmpty(filePath)) {
                    itemView.setVideoThumbnail(filePath);
                }
            });
            itemView.setVideoDuration(ColorResources.formatTime((int) item.duration));
            itemView.setItemViewListener(listener);
            itemView.setConvertStatus(item.status, item.errorCode);
            itemView.setConvertProgress(item.progress);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks raised from row views; the header's click listener is also built from this
     * listener.
     */
    public interface OnItemActionListener {
        void onItemClick(M3U8ConvertItem item);

        void onEnterSelectMode(M3U8ConvertItem item);

        void onItemPlay(M3U8ConvertItem item);

        void onListRefresh();

        void onItemMoreClick(M3U8ConvertItem item);

        void onSelectionChanged();
    }
}
