/*
 * Adapts a SyncItem to SyncResultItem. Type and status come straight from the SyncItem. getData
 * parses the SyncItem's content on first use into an item made by the SyncItemFactory, then keeps
 * that item.
 */
package sync.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.sync.SyncItem;
import com.alrivik.sync.model.AbsSyncItem;

import sync.factory.SyncItemFactory;

public class RemoteResultItem implements SyncResultItem {

    private SyncItem syncItem;
    private AbsSyncItem absItem;
    private SyncItemFactory itemFactory;

    public RemoteResultItem(SyncItemFactory itemFactory, SyncItem syncItem) {
        this.itemFactory = itemFactory;
        this.syncItem = syncItem;
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    @NonNull
    public int getType() {
        return syncItem.getType();
    }

    @Nullable
    @Override
    public AbsSyncItem getData() {
        // The parsed item is cached in absItem; while syncItem, its data or its content is null,
        // null is returned and parsing is retried on the next call.
        if (absItem == null) {
            if (null != syncItem && null != syncItem.getData() && null != syncItem.getData().getContent()) {
                absItem = itemFactory.createItem();
                //parse data
                absItem.parseFrom(syncItem.getData().getContent());
                absItem.setSyncId(syncItem.getData().getId());
            }
        }
        return absItem;
    }

    @Override
    public int getStatus() {
        return syncItem.getStatus();
    }

    @Override
    public String toString() {
        // This calls getData, so printing an item can trigger the parse.
        return "ResultItem{"
                + ", mRetItem=" + getData() +
                '}';
    }
}
