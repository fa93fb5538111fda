/*
 * Keeps an adapter-owned item list for a RecyclerView, with an optional cap on how many items are
 * shown, and routes item clicks and exposure events. Data changes go through setData, appendData
 * and removeData, and each of them notifies the adapter. Attaching stores the RecyclerView and
 * hooks the exposure tracker to it through an ExposureCallbackAdapter, which forwards to
 * onItemExposed and onItemUnexposed. Once clicks are enabled, binding puts one shared handler on
 * each item view; a click finds its holder, removes SQRecyclerView header rows from the position
 * and goes to dispatchItemClick.
 */
package com.norveza.platform.widgets.recycler;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.grid.LayoutParamsAdapter;
import autoscroll.BarrageAutoScroller;
import exposure.ExposureListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataAdapter<DATA, VH extends RecyclerView.ViewHolder> extends LayoutParamsAdapter<VH> {

    protected final Context context;

    /**
     * Owned by the adapter: setData and appendData copy elements in, and getDataList hands out
     * this same list, so edits made through it send no notification.
     */
    protected final List<DATA> dataList = new ArrayList<>();

    /**
     * Any value at or below zero leaves the count uncapped; a positive value caps getItemCount.
     */
    private int maxCount = -1;

    private ErrorHandler itemClickListener;
    /**
     * Set by the first non-null listener and never cleared by setItemClickListener, so a later
     * null listener leaves handlers attached while dispatchItemClick returns false.
     */
    private boolean clickEnabled;

    private final BarrageAutoScroller exposureTracker = new BarrageAutoScroller();

    protected RecyclerView recyclerView;

    public BaseDataAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ErrorHandler listener) {
        itemClickListener = listener;
        clickEnabled = clickEnabled || (listener != null);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Bounds are checked against the whole list, not the capped count, and an out-of-range
     * position gives null instead of an exception.
     */
    public DATA getItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        // Example: a cap of 5 with 8 items reports 5, and a cap of 5 with 3 items reports 3.
        if (maxCount > 0) {
            return dataList != null ? Math.min(maxCount, dataList.size()) : 0;
        }
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final void setData(List<DATA> data) {
        // Clears first. With null input the list ends up empty, and the change is still
        // notified.
        this.dataList.clear();
        if (data != null) {
            this.dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public final void appendData(List<DATA> data) {
        if (data != null) {
            int size = this.dataList.size();
            this.dataList.addAll(data);
            // Only the new range is notified: 4 existing items plus 3 new ones notify an insert at
            // 4 with count 3.
            notifyItemRangeInserted(size, data.size());
        }
    }

    public final void removeData(List<DATA> data) {
        if (data != null) {
            // removeAll drops every element equal to any given one, duplicates included, and a
            // full refresh follows.
            this.dataList.removeAll(data);
            notifyDataSetChanged();
        }
    }

    public final List<DATA> getDataList() {
        return dataList;
    }

    /**
     * 设置列表限制展示数量，-1为不限制
     *
     * @param count 要限制的展示数量
     */
    public void setMaxCount(int count){
        maxCount = count;
    }

    /**
     * 子类可重写本方法监听条目曝光事件
     *
     * @param itemView 曝光的条目View
     * @param position 曝光的条目位置
     */
    protected void onItemExposed(View itemView, boolean full, int position) {
        // do nothing
    }

    /**
     * 子类可重写本方法监听条目取消曝光事件
     *
     * @param itemView 取消曝光的条目View
     * @param position 取消曝光的条目位置
     */
    protected void onItemUnexposed(View itemView, boolean full, int position) {
        // do nothing
    }

    public void setExposureEnabled(boolean checkExposure) {
        exposureTracker.setEnabled(checkExposure);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        ExposureListener listener = new ExposureCallbackAdapter(this);
        exposureTracker.attach(recyclerView, listener);
    }

    // 记录点击对应的ViewHolder和Position，位置中扣除HeaderView的数量
    private final View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clickEnabled) {
                return;
            }
            // On an SQRecyclerView header rows are subtracted: with 2 headers, adapter position 1
            // becomes -1 and the click is ignored, while 5 becomes 4.
            Pair<RecyclerView.ViewHolder, Integer> pair = null;
            if (v != null && recyclerView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(v);
                if (viewHolder != null) {
                    int position = viewHolder.getAdapterPosition();
                    if (recyclerView instanceof SQRecyclerView){
                        position -= ((SQRecyclerView) recyclerView).getHeaderViewsCount();
                    }
                    pair = new Pair<>(viewHolder,position);
                }
            }
           
            if (pair != null && pair.second >= 0) {
                dispatchItemClick((VH) pair.first,pair.second);
            }
        }
    };

    @Override
    @CallSuper
    public void onBindViewHolder(@NonNull VH holder, int position) {
        super.onBindViewHolder(holder,position);
        View itemView = holder.itemView;
        // Holders bound while clicks are disabled get no handler; a recycled view keeps a handler
        // set in an earlier bind.
        if (clickEnabled) {
            itemView.setOnClickListener(itemClickHandler);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;

    }

    /**
     * Returns the listener's result, or false when no listener is set; subclasses can override
     * this to intercept clicks.
     */
    protected boolean dispatchItemClick(@NonNull VH holder, int position) {
        boolean canResponse = itemClickListener != null;
        if (canResponse) {
            canResponse = itemClickListener.handle(holder, position);
        }
        return canResponse;
    }
}
