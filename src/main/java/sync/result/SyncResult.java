/*
 * A sync result offering SyncResultItem items, which may be null, along with SyncRecord entries
 * and a count.
 */
package sync.result;

import androidx.annotation.Nullable;

import com.uc.base.sync.SyncRecord;

import java.util.List;

public interface SyncResult {
    @Nullable
    List<SyncResultItem> getItems();

    List<SyncRecord> getSyncItems();

    /**
     * get result data count
     */
    int getCount();
}
