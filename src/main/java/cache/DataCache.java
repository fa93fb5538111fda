package cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.ExpectedEditResultPage;
import com.alrivik.feature.study.edit.result.domain.EditListenerRegistry;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;

import app.result2.DocumentItem;

/**
 * The results a page keeps after its tasks: a finished task that notifies a change leaves the
 * "simple" result, one that notifies a refresh leaves the "pending" result. Each is a copy, so
 * later edits of the page do not change it. The index counts the results kept so far, the count
 * the slots now filled.
 */
public class DataCache {
    @NonNull
    private final String ownerId;
    @Nullable
    private EditListenerRegistry registry;
    @Nullable
    private CacheResult simpleResult;
    @Nullable
    private CacheResult pendingResult;
    private int index;

    public DataCache(@NonNull DocumentItem owner) {
        this.ownerId = owner.getId();
    }

    public synchronized void setListenerRegistry(@Nullable EditListenerRegistry registry) {
        this.registry = registry;
    }

    /** Whether the page's listener registry has anyone to tell. */
    public synchronized boolean hasListeners() {
        return registry != null && registry.hasListeners();
    }

    public synchronized int getIndex() {
        return index;
    }

    public synchronized int getCount() {
        return (simpleResult != null ? 1 : 0) + (pendingResult != null ? 1 : 0);
    }

    @Nullable
    public synchronized CacheResult getSimpleResult() {
        return simpleResult;
    }

    @Nullable
    public synchronized CacheResult getPendingResult() {
        return pendingResult;
    }

    public void notifyChange(@NonNull ExpectedEditResultPage page, @Nullable ExpectPageState state) {
        CacheResult result = snapshot(page, state);
        synchronized (this) {
            simpleResult = result;
            index++;
        }
    }

    public void notifyRefresh(@NonNull ExpectedEditResultPage page, @Nullable ExpectPageState state) {
        CacheResult result = snapshot(page, state);
        synchronized (this) {
            pendingResult = result;
            index++;
        }
    }

    public synchronized void clear() {
        simpleResult = null;
        pendingResult = null;
    }

    private static CacheResult snapshot(@NonNull ExpectedEditResultPage page, @Nullable ExpectPageState state) {
        return new CacheResult((ExpectedEditResultPage) page.copy(), state != null ? state.copy() : null);
    }

    @NonNull
    @Override
    public String toString() {
        return "DataCache{" + ownerId + ", index=" + index + ", count=" + getCount() + "}";
    }
}
