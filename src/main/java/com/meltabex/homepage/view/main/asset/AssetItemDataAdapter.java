/*
 * Backs a RecyclerView for the asset list: the AssetItemData rows, with one recovery row in front
 * at position 0 while recoveryInfo is set. Each method first asks InstrumentAPI whether
 * $surgeonFlag supports that method's id. If it does, the call and its arguments go to the flag's
 * dispatch. Otherwise the method's own body runs. The mutators run on the main thread. They change
 * items or recoveryInfo first, then tell the callback, cast to AssetRecyclerAdapter, which
 * positions changed, so the RecyclerView's view of getItemCount stays in step.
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
import java.util.Iterator;
import java.util.List;

import logging.Logger2;
import app.homepage.HomeCallbacks;
import recovery.RecoveryInfo;

public class AssetItemDataAdapter implements AssetListAdapterApi {
    /**
     * Read by every method; a null flag or an unsupported id means the local body runs.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * View type that makes onCreateItemViewHolder build an SKAssetBottomLoadingView row.
     */
    private static final int BOTTOM_LOADING_ITEM = 4;

    /**
     * View type of position 0 while recoveryInfo is non-null; asset rows use type 0.
     */
    private static final int RECOVERY_ITEM = 3;

    /**
     * Asset rows only; an adapter position is the list index plus getHeaderCount().
     */
    private final List<AssetItemData> items = new ArrayList<>();

    @Nullable
    private RecoveryInfo recoveryInfo;

    @Nullable
    private AdapterCallback callback;

    private HomeCallbacks listener;

    /**
     * The recovery view most recently created; dropped once recoveryInfo becomes null.
     */
    private SKRecoveryItemView recoveryView;

    /**
     * Passed into each SKAssetItemView at creation, so views created before it is set keep the
     * earlier value.
     */
    private AssetThumbnailLoader thumbnailLoader;

    @Override
    public void setCallback(@Nullable AdapterCallback callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            iSurgeon.surgeon$dispatch("7", new Object[]{this, callback});
        } else {
            this.callback = callback;
        }
    }

    public List<AssetItemData> getItems() {
        ISurgeon iSurgeon = $surgeonFlag;
        // Returns the backing list itself, so edits made through it reach no callback.
        return InstrumentAPI.support(iSurgeon, "3") ? (List) iSurgeon.surgeon$dispatch("3", new Object[]{this}) : items;
    }

    @MainThread
    public void setItems(List<AssetItemData> list, boolean z) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, list, new Boolean(z)});
        } else {
            Logger2.assertTrue(ThreadManager.isMainThread());
            // Counted before items is cleared, so onDataReset gets the old row count, recovery row
            // included.
            int itemCount = getItemCount();
            if (list == null) {
                this.items.clear();
                // With a null list the rows are emptied, and the callback hears of it only if
                // there were rows before.
                if (itemCount > 0 && this.callback != null) {
                    ((AssetRecyclerAdapter) this.callback).onDataReset(itemCount);
                    return;
                }
                return;
            }
            this.items.clear();
            this.items.addAll(list);
            if (this.callback != null) {
                ((AssetRecyclerAdapter) this.callback).onDataReset(itemCount);
            }
        }
    }

    @MainThread
    public void updateItems(List<AssetItemData> list) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "10")) {
            Logger2.assertTrue(ThreadManager.isMainThread());
            // Each incoming item replaces the stored item with the same id at the same index; an
            // item with no match is dropped, not appended.
            if (list != null && !list.isEmpty()) {
                ArrayList arrayList = new ArrayList();
                for (AssetItemData assetItemData : list) {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    // Runs the same dispatch check inline for findItemIndex.
                    int findItemIndex = InstrumentAPI.support(iSurgeon2, "9") ? ((Integer) iSurgeon2.surgeon$dispatch("9", new Object[]{this, assetItemData})).intValue() : findItemIndex(assetItemData);
                    if (findItemIndex >= 0) {
                        this.items.remove(findItemIndex);
                        this.items.add(findItemIndex, assetItemData);
                        arrayList.add(Integer.valueOf(findItemIndex));
                    }
                }
                // Indexes are shifted by the header before notifying: with a recovery row, a match
                // at index 2 is reported as onItemChanged(3). Duplicate matches are reported once
                // each.
                if (this.callback != null) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((AssetRecyclerAdapter) this.callback).onItemChanged(((Integer) it.next()).intValue() + getHeaderCount());
                    }
                }
            }
        } else {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, list});
        }
    }

    @MainThread
    public void setRecoveryInfo(@Nullable RecoveryInfo recoveryInfo2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, recoveryInfo2});
            return;
        }
        // Passing the same reference again does nothing. Null to set inserts row 0, set to null
        // removes row 0, and set to another value changes row 0.
        if (this.recoveryInfo != recoveryInfo2) {
            if (this.recoveryInfo == null) {
                this.recoveryInfo = recoveryInfo2;
                if (this.callback != null) {
                    ((AssetRecyclerAdapter) this.callback).onItemsInserted(0, 1);
                }
            } else if (recoveryInfo2 == null) {
                this.recoveryInfo = null;
                if (this.callback != null) {
                    ((AssetRecyclerAdapter) this.callback).onItemsRemoved(0, 1);
                }
            } else {
                this.recoveryInfo = recoveryInfo2;
                if (this.callback != null) {
                    ((AssetRecyclerAdapter) this.callback).onItemChanged(0);
                }
            }
            // Forgets the recovery view whenever no recovery row is shown.
            if (this.recoveryInfo == null) {
                this.recoveryView = null;
            }
        }
    }

    @MainThread
    public void appendItems(List<AssetItemData> list) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, list});
        } else {
            Logger2.assertTrue(ThreadManager.isMainThread());
            if (list != null) {
                int size = list.size();
                // Counted before addAll, so the insertion starts after the last current row. With
                // a header and 5 items, appending 3 gives onItemsInserted(6, 3).
                int itemCount = getItemCount();
                this.items.addAll(list);
                if (this.callback != null) {
                    ((AssetRecyclerAdapter) this.callback).onItemsInserted(itemCount, size);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int i) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return ((Integer) iSurgeon.surgeon$dispatch("15", new Object[]{this, new Integer(i)})).intValue();
        }
        // Only position 0 with recoveryInfo present is the recovery type; every other position is
        // an asset row.
        if (this.recoveryInfo == null || i != 0) {
            return 0;
        }
        return RECOVERY_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return (RecyclerView.ViewHolder) iSurgeon.surgeon$dispatch("12", new Object[]{this, viewGroup, new Integer(i)});
        }
        // Width matches the parent (-1) and height wraps the content (-2) for every row type.
        RecyclerView.LayoutParams layoutParams2 = new RecyclerView.LayoutParams(-1, -2);
        if (i == BOTTOM_LOADING_ITEM) {
            SKAssetBottomLoadingView sKAssetBottomLoadingView = new SKAssetBottomLoadingView(viewGroup.getContext());
            sKAssetBottomLoadingView.setLayoutParams(layoutParams2);
            return new BottomLoadingHolder(sKAssetBottomLoadingView);
        } else if (i == RECOVERY_ITEM) {
            // Kept in recoveryView so the adapter holds the current recovery row's view.
            this.recoveryView = new SKRecoveryItemView(viewGroup.getContext());
            this.recoveryView.setLayoutParams(layoutParams2);
            return new RecoveryItemHolder(this.recoveryView);
        } else {
            SKAssetItemView sKAssetItemView = new SKAssetItemView(viewGroup.getContext(), this.thumbnailLoader);
            sKAssetItemView.setLayoutParams(layoutParams2);
            return new AssetItemHolder(sKAssetItemView);
        }
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> list) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            iSurgeon.surgeon$dispatch("13", new Object[]{this, viewHolder, new Integer(i), list});
        } else if (viewHolder instanceof AssetItemHolder) {
            // Subtracts the header row to map the adapter position to an index in items.
            AssetItemData assetItemData = this.items.get(i - getHeaderCount());
            final SKAssetItemView sKAssetItemView = (SKAssetItemView) viewHolder.itemView;
            ISurgeon iSurgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon2, "16")) {
                iSurgeon2.surgeon$dispatch("16", new Object[]{this, new Integer(i), sKAssetItemView, assetItemData});
            } else {
                sKAssetItemView.bind(i, assetItemData);
                sKAssetItemView.setListener(this.listener);
            }
        } else if (viewHolder instanceof RecoveryItemHolder) {
            SKRecoveryItemView sKRecoveryItemView = (SKRecoveryItemView) viewHolder.itemView;
            // Reads recoveryInfo, which is set whenever a recovery holder sits at position 0.
            sKRecoveryItemView.bind(this.recoveryInfo.getData());
            sKRecoveryItemView.setListener(this.listener);
        }
    }

    private int findItemIndex(AssetItemData assetItemData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return ((Integer) iSurgeon.surgeon$dispatch("9", new Object[]{this, assetItemData})).intValue();
        }
        // A null item matches nothing and yields -1.
        if (assetItemData == null) {
            return -1;
        }
        int i = 0;
        Iterator<AssetItemData> it = this.items.iterator();
        while (it.hasNext()) {
            AssetItemData next = it.next();
            // Matches on fid first, then on localFid, each only when the incoming item's id is
            // non-empty. The first stored item in list order wins, and -1 means no match.
            if (!TextUtils.isEmpty(assetItemData.getFileInfo().getFid()) && TextUtils.equals(next.getFileInfo().getFid(), assetItemData.getFileInfo().getFid())) {
                return i;
            } else if (!TextUtils.isEmpty(assetItemData.getFileInfo().getLocalFid()) && TextUtils.equals(next.getFileInfo().getLocalFid(), assetItemData.getFileInfo().getLocalFid())) {
                return i;
            } else {
                i++;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        ISurgeon iSurgeon = $surgeonFlag;
        // Asset rows plus one when a recovery header is present.
        return InstrumentAPI.support(iSurgeon, "14") ? ((Integer) iSurgeon.surgeon$dispatch("14", new Object[]{this})).intValue() : this.items.size() + (this.recoveryInfo != null ? 1 : 0);
    }

    private int getHeaderCount() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "4") ? ((Integer) iSurgeon.surgeon$dispatch("4", new Object[]{this})).intValue() : this.recoveryInfo != null ? 1 : 0;
    }

    private static class AssetItemHolder extends RecyclerView.ViewHolder {
        public AssetItemHolder(View view) {
            super(view);
        }
    }

    private static class BottomLoadingHolder extends RecyclerView.ViewHolder {
        public BottomLoadingHolder(View view) {
            super(view);
        }
    }

    private static class RecoveryItemHolder extends RecyclerView.ViewHolder {
        public RecoveryItemHolder(View view) {
            super(view);
        }
    }

    /**
     * Handed to each item and recovery view as it is bound, so a change reaches only rows bound
     * afterwards.
     */
    public void setListener(HomeCallbacks listener) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, listener});
        } else {
            this.listener = listener;
        }
    }

    public void setThumbnailLoader(AssetThumbnailLoader assetThumbnailLoader) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, assetThumbnailLoader});
        } else {
            this.thumbnailLoader = assetThumbnailLoader;
        }
    }
}
