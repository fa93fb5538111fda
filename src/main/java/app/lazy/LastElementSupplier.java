/*
 * Kotlin no-argument function that returns the last item of the listener's list, read fresh on
 * every invoke.
 */
package app.lazy;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class LastElementSupplier implements Function0 {
    public final BackupActionIconClickListener listener;

    public LastElementSupplier(BackupActionIconClickListener recentTaskHelper) {
        this.listener = recentTaskHelper;
    }

    @Override
    public final Object invoke() {
        List<String> items = this.listener.getItems();
        // CollectionsKt.last throws on an empty list, so the empty case returns null first.
        if (items.isEmpty()) {
            return null;
        }
        return (String) CollectionsKt.last(items);
    }
}
