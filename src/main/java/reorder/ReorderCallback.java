package reorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Hears how the reorder window (opened with a {@link ReorderDataProvider} holding this callback)
 * was left: cancelled, or confirmed with the pages in their new order, the pages removed, and the
 * pages added.
 */
public interface ReorderCallback {

    void onCancel();

    void onReorderResult(@NonNull List<ReorderItem> reorderItems, @Nullable List<ReorderItem> removedItems,
                         @NonNull List<ReorderItem> newPages);
}
