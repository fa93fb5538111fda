/*
 * Backs an asset list whose rows are an optional single recovery header followed by the entries of
 * items, so while recoveryInfo is non-null every item sits one adapter position lower than its
 * list index. Callers set the image loader and listener, then change data on the main thread
 * through replaceItems, appendItems, updateItems and setRecoveryInfo. Each of these edits items or
 * recoveryInfo first and then reports the change to the AssetLoadListener, cast to
 * AssetListAdapter, using header-adjusted positions. onCreateViewHolder and onBindViewHolder turn
 * view types into asset, recovery or load-more rows. Nearly every method first offers its call to
 * the $surgeonFlag hook and runs its own body only when InstrumentAPI.support declines the given
 * string id.
 */
package com.meltabex.homepage.view.main.asset;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.view.recovery.SKRecoveryItemView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.home.main.HomeCallback;
import logging.Logger2;
import recovery.RecoveryInfo;

public class AssetAdapter implements AssetRecyclerAdapter {
    /**
     * Hook checked by InstrumentAPI.support at the top of each method; when support returns true
     * for that method's id, the call goes to surgeon$dispatch and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Holds data rows only; the recovery header is not stored here, so a list index equals the
     * adapter position minus getHeaderCount().
     */
    private final List<AssetUiItem> items = new ArrayList();
    @Nullable
    private AssetLoadListener updateCallback;
    private HomeCallback listener;
    private AssetImageLoader imageLoader;
    /**
     * When non-null, occupies adapter position 0 as a header row and shifts every item down by
     * one.
     */
    @Nullable
    private RecoveryInfo recoveryInfo;
    /**
     * Last recovery view created by onCreateViewHolder; cleared once recoveryInfo becomes null.
     */
    private SKRecoveryItemView recoveryView;

    public AssetAdapter() {
    }

    @Override
    public int getCount() {
        ISurgeon surgeon = $surgeonFlag;
        // Item count plus one for the header, e.g. 5 items with recoveryInfo set gives 6.
        return InstrumentAPI.support(surgeon, "14") ? (Integer) surgeon.surgeon$dispatch("14", new Object[]{this}) : this.items.size() + (this.recoveryInfo != null ? 1 : 0);
    }

    /**
     * Number of rows before the first item: 1 when recoveryInfo is set, else 0; used to map
     * between adapter positions and indexes in items.
     */
    private int getHeaderCount() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "4") ? (Integer) surgeon.surgeon$dispatch("4", new Object[]{this}) : (this.recoveryInfo != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        ISurgeon surgeon = $surgeonFlag;
        // Type 3 marks the recovery header and is returned only for position 0 while recoveryInfo
        // exists; every other position gets type 0, an asset row.
        return InstrumentAPI.support(surgeon, "15") ? (Integer) surgeon.surgeon$dispatch("15", new Object[]{this, position}) : (this.recoveryInfo != null && position == 0 ? 3 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("12", new Object[]{this, parent, viewType});
        } else if (viewType == 4) {
            SKLoadMoreView loadingView = new SKLoadMoreView(parent.getContext());
            loadingView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new LoadingViewHolder(loadingView);
        } else if (viewType == 3) {
            // Kept in a field so the adapter holds the current header view; setRecoveryInfo drops
            // it when the header goes away.
            this.recoveryView = new SKRecoveryItemView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            this.recoveryView.setLayoutParams(params);
            return new RecoveryViewHolder(this.recoveryView);
        } else {
            // Each asset row receives the imageLoader current at creation time, so setImageLoader
            // must run before rows are created for them to use it.
            SKAssetItemView itemView = new SKAssetItemView(parent.getContext(), this.imageLoader);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new AssetAdapter.AssetViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, holder, position, payloads});
            return;
        }

        if (holder instanceof AssetAdapter.AssetViewHolder) {
            // Subtract the header offset: with a recovery header present, position 3 reads
            // items.get(2).
            AssetUiItem item = this.items.get(position - this.getHeaderCount());
            SKAssetItemView itemView = (SKAssetItemView) holder.itemView;
            // A separate hook id, 16, can take over just the binding step even when id 13 is not
            // handled.
            ISurgeon bindSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(bindSurgeon, "16")) {
                bindSurgeon.surgeon$dispatch("16", new Object[]{this, position, itemView, item});
            } else {
                itemView.bindData(position, item);
                // Set on every bind, so a reused row reports to the current listener even if
                // setListener was called after the row was created.
                itemView.setListener(this.listener);
            }
        } else if (holder instanceof AssetAdapter.RecoveryViewHolder) {
            SKRecoveryItemView itemView = (SKRecoveryItemView) holder.itemView;
            // Header rows bind from recoveryInfo, which getItemViewType only allows for position 0
            // while it is non-null.
            itemView.bindData(this.recoveryInfo.getData());
            itemView.setListener(this.listener);
        }
    }

    public void setImageLoader(AssetImageLoader imageLoader) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, imageLoader});
            return;
        }
        this.imageLoader = imageLoader;
    }

    public void setListener(HomeCallback listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    public List<AssetUiItem> getItems() {
        ISurgeon surgeon = $surgeonFlag;
        // Returns the live backing list, not a copy; changes made through it send no
        // notifications.
        return InstrumentAPI.support(surgeon, "3") ? (List) surgeon.surgeon$dispatch("3", new Object[]{this}) : this.items;
    }

    @MainThread
    public void replaceItems(List<AssetUiItem> items, boolean refresh) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, items, refresh});
            return;
        }

        // Logger2.check is handed whether the caller is on the main thread; the list edits and
        // notifications here assume they are.
        Logger2.check(ThreadManager.isMainThread());
        // Captured before clearing so the callback learns the row count before replacement, header
        // included.
        int oldCount = this.getCount();
        if (items == null) {
            this.items.clear();
            // A null list on an adapter that already shows no rows changes nothing, so no
            // notification is sent.
            if (oldCount <= 0) {
                return;
            }

            if (this.updateCallback != null) {
                ((AssetListAdapter) this.updateCallback).updateInnerCount(oldCount);
            }
        } else {
            this.items.clear();
            this.items.addAll(items);
            if (this.updateCallback != null) {
                ((AssetListAdapter) this.updateCallback).updateInnerCount(oldCount);
            }
        }
    }

    @MainThread
    public void updateItems(List<AssetUiItem> items) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, items});
            return;
        }

        Logger2.check(ThreadManager.isMainThread());
        // Null or empty input is ignored; otherwise each incoming item replaces the first existing
        // entry that matches it.
        if (items != null && !items.isEmpty()) {
            List<Integer> changedPositions = new ArrayList();
            // Incoming items with no match are dropped rather than appended, so this only
            // refreshes rows already present.
            for (AssetUiItem item : items) {
                ISurgeon indexSurgeon = $surgeonFlag;
                int index;
                if (InstrumentAPI.support(indexSurgeon, "9")) {
                    index = (Integer) indexSurgeon.surgeon$dispatch("9", new Object[]{this, item});
                } else if (item != null) {
                    // Find the existing entry with the same fid or local fid
                    index = -1;
                    int position = 0;
                    for (AssetUiItem existing : this.items) {
                        // Matches on an equal non-empty fid, or else on an equal non-empty
                        // localFid; empty ids never match, so an item lacking both is skipped.
                        if (!TextUtils.isEmpty(item.getItem().getFid()) && TextUtils.equals(existing.getItem().getFid(), item.getItem().getFid())
                                || !TextUtils.isEmpty(item.getItem().getLocalFid())
                                && TextUtils.equals(existing.getItem().getLocalFid(), item.getItem().getLocalFid())) {
                            index = position;
                            break;
                        }
                        position++;
                    }
                } else {
                    index = -1;
                }

                // Replaced in place so the row keeps its position; the index is recorded for the
                // notification pass.
                if (index >= 0) {
                    this.items.remove(index);
                    this.items.add(index, item);
                    changedPositions.add(index);
                }
            }

            if (this.updateCallback != null) {
                // Notifications go out after all replacements, each shifted by the header offset:
                // list index 0 with a header reports position 1. An index matched by two incoming
                // items is reported twice.
                for (Integer position : changedPositions) {
                    ((AssetListAdapter) this.updateCallback).notifyInnerItemChanged(position + this.getHeaderCount());
                }
            }
        }
    }

    @MainThread
    public void setRecoveryInfo(@Nullable RecoveryInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, info});
            return;
        }

        // Identity comparison: passing the same object again does nothing, even if its contents
        // changed.
        if (this.recoveryInfo != info) {
            // Three transitions: none to some inserts row 0, some to none removes row 0, and one
            // object to another refreshes row 0.
            if (this.recoveryInfo == null) {
                this.recoveryInfo = info;
                if (this.updateCallback != null) {
                    ((AssetListAdapter) this.updateCallback).notifyInnerRangeInserted(0, 1);
                }
            } else if (info == null) {
                this.recoveryInfo = null;
                if (this.updateCallback != null) {
                    ((AssetListAdapter) this.updateCallback).notifyInnerRangeRemoved(0, 1);
                }
            } else {
                this.recoveryInfo = info;
                if (this.updateCallback != null) {
                    ((AssetListAdapter) this.updateCallback).notifyInnerItemChanged(0);
                }
            }

            // Releases the cached header view once there is no header.
            if (this.recoveryInfo == null) {
                this.recoveryView = null;
            }
        }
    }

    @Override
    public void setLoadListener(@Nullable AssetLoadListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, listener});
            return;
        }
        // Replaces any previous listener; passing null stops notifications.
        this.updateCallback = listener;
    }

    @MainThread
    public void appendItems(List<AssetUiItem> items) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, items});
            return;
        }

        Logger2.check(ThreadManager.isMainThread());
        // A null list is ignored; an empty list still sends an insert notification with size 0.
        if (items != null) {
            int size = items.size();
            // Insertion starts at the old total count, which already includes the header: header
            // plus 4 items gives oldCount 5, so appending 3 inserts positions 5 to 7.
            int oldCount = this.getCount();
            this.items.addAll(items);
            if (this.updateCallback != null) {
                ((AssetListAdapter) this.updateCallback).notifyInnerRangeInserted(oldCount, size);
            }
        }
    }

    /**
     * Marker holder classes: onBindViewHolder tells asset and recovery rows apart by holder type,
     * and load-more holders get no binding.
     */
    private static class AssetViewHolder extends RecyclerView.ViewHolder {
        public AssetViewHolder(View view) {
            super(view);
        }
    }

    private static class RecoveryViewHolder extends RecyclerView.ViewHolder {
        public RecoveryViewHolder(View view) {
            super(view);
        }
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }
}
