/*
 * One synced entry: a remote flag, type, status and optional AbsSyncItem data.
 */
package sync.result;

import androidx.annotation.Nullable;

import com.alrivik.sync.model.AbsSyncItem;

public interface SyncResultItem {

    boolean isRemote();

    int getType();

    @Nullable
    AbsSyncItem getData();

    int getStatus();
}
