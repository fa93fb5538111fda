/*
 * Feeds a list of function items to a RecyclerView and tracks which one the user last tapped. Each
 * cell is a WelleVexFuncItemView built in onCreateViewHolder. Binding passes the cell the selected
 * position, its own position and the item, then sets margins and height unless the bind carries
 * payload 1. A tap stores the new selected position and rebinds every cell with payload 1, so only
 * selection state changes. It then reports taps on the item keyed "aiModel" and forwards the tap
 * to the registered listener.
 */
package com.talvovex.wellevex2.tab.common.func;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import app.lookup.ActionHandler;
import app.ui.view.DebouncedClickListenerBase;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class WelleVexFuncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The field hides ViewHolder.itemView with the concrete cell type; onCreateViewHolder sets it
     * right after construction, so binding can call bind on it directly.
     */
    private static class WelleVexFuncItemHolder extends RecyclerView.ViewHolder {

        public WelleVexFuncItemView itemView;

        public WelleVexFuncItemHolder(View itemView) {
            super(itemView);
        }
    }

    private List<WelleVexFuncItem> items = new ArrayList<>();

    private OnFuncItemClickListener itemClickListener;
    /**
     * -1 means nothing is selected; otherwise it is the position of the last tapped cell, read by
     * every bind and compared on the next tap to detect a repeat.
     */
    private int selectedPosition = -1;
    private ActionHandler pageHost;
    /**
     * Used both as the cell's minimum height and, through getItemHeight, as the exact height
     * written into its layout params.
     */
    private final int minHeight = WelleVexFuncItemView.MIN_HEIGHT;
    private String source;

    public WelleVexFuncAdapter(String source, ActionHandler pageHost) {
        this.pageHost = pageHost;
        this.source = source;
        // Stable ids let RecyclerView match cells across changes; getItemId supplies them.
        setHasStableIds(true);
    }

    public void setItemClickListener(OnFuncItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when an item is inserted before
        // it or the list is reordered.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WelleVexFuncItemView itemView = new WelleVexFuncItemView(parent.getContext(), source);
        itemView.setMinimumHeight(minHeight);

        WelleVexFuncItemHolder holder = new WelleVexFuncItemHolder(itemView);
        holder.itemView = itemView;
        return holder;
    }


    public WelleVexFuncItem getItem(int position) {
        // Returns null rather than throwing when the list is null or the position is past its end.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    public int getItemHeight() {
        return minHeight;
    }

    /**
     * Rebinds each cell with payload 1, which the bind path reads as a state-only refresh, so
     * margins and height stay as they are; with 5 items it posts 5 changes.
     */
    public void refreshAllItems() {
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                notifyItemChanged(i, 1);
            }
        }
    }

    /**
     * A full data-set change carries no payload, so every cell rebinds its layout params as well
     * as its selection state; nothing happens when nothing is selected.
     */
    public void clearSelection() {
        if (selectedPosition != -1) {
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Only swaps the reference, without copying the list; the caller must follow with a notify
     * call for visible cells to update.
     */
    public void setItems(List<WelleVexFuncItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        WelleVexFuncItemHolder itemHolder = (WelleVexFuncItemHolder) holder;
        WelleVexFuncItem item = items.size() > position ? items.get(position) : null;
        itemHolder.itemView.bind(selectedPosition, position, item);

        // A payload of 1 only refreshes the item state and keeps the layout
        if (payloads.isEmpty() || (int) payloads.get(0) != 1) {
            int ez = ResourceUtil.sInitState;
            ez = DimenUtil.dpToPx(16.0f);
            final int margin16 = ez;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            // With three items, position 0 gets 16dp left and 4dp right, position 1 gets 0 and
            // 4dp, and position 2 gets 0 and 16dp; a single item gets 16dp on both sides.
            params.leftMargin = position == 0 ? margin16 : 0;
            params.rightMargin = position == items.size() - 1 ? margin16 : DimenUtil.dpToPx(4.0f);
            params.height = getItemHeight();
            itemHolder.itemView.setLayoutParams(params);
        }

        WelleVexFuncItem clickedItem = item;
        itemHolder.itemView.setOnClickListener(new DebouncedClickListenerBase(true) {
            @Override
            public void onDebouncedClick(View view) {
                // The position is the one captured when this listener was set at bind time.
                // isRepeatClick is computed before selectedPosition is overwritten, so it is true
                // only when the already selected cell is tapped again.
                boolean isRepeatClick = selectedPosition == position;
                selectedPosition = position;
                // Rebinding every cell lets the previously selected cell and the new one both
                // redraw their state.
                refreshAllItems();
                if (clickedItem != null && "aiModel".equalsIgnoreCase(clickedItem.getKey())) {
                    // 上报模型点击
                    PanelStatReporter.reportModelSelectClick(WelleVexHelper.getSubPanel(pageHost), clickedItem, source);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemHolder.itemView, clickedItem, position, isRepeatClick);
                }
            }
        });
    }


    /**
     * Receives the tapped view, its item (null if the position was past the list end at bind
     * time), its position, and whether that cell was already selected.
     */
    public interface OnFuncItemClickListener {
        void onItemClick(View view, WelleVexFuncItem item, int position, boolean isRepeatClick);
    }
}
