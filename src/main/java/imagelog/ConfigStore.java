/*
 * Keeps PageEntry objects in a HashMap keyed by PageKey, serving as a PageCache. Each method first
 * asks the static $surgeonFlag hook whether it supports that method's key. If it does, the hook's
 * result is returned and the local body is skipped. Otherwise the method locks the map, so
 * concurrent get, put, removeAll and clear calls see consistent contents.
 */
package imagelog;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Collection;
import java.util.HashMap;

import study.split.core.PageCache;
import study.split.core.PageEntry;

public class ConfigStore implements PageCache {
    /**
     * Static, so a single hook serves every ConfigStore instance; the local code runs only when
     * the hook does not support the key.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Guarded by synchronizing on the map itself rather than on this.
     */
    private final HashMap<PageCache.PageKey, PageEntry> entries = new HashMap<>();

    @Override
    public PageEntry get(PageCache.PageKey key) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (PageEntry) iSurgeon.surgeon$dispatch("1", new Object[]{this, key});
        }
        synchronized (this.entries) {
            return this.entries.get(key);
        }
    }

    @Override
    public PageEntry put(PageCache.PageKey key, @Nullable Object value) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (PageEntry) iSurgeon.surgeon$dispatch("3", new Object[]{this, key, value});
        }
        synchronized (this.entries) {
            // Each put builds a fresh PageEntry from this cache, the key, the key's kind and the
            // value, replacing any stored entry. The new entry is returned, never the old one.
            PageEntry entry = new PageEntry(key, this, key.getKind(), value);
            this.entries.put(key, entry);
            return entry;
        }
    }

    @Override
    public int removeAll(Collection<PageCache.PageKey> keys) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return ((Integer) iSurgeon.surgeon$dispatch("6", new Object[]{this, keys})).intValue();
        } else if (keys == null || keys.isEmpty()) {
            return 0;
        } else {
            int removed = 0;
            synchronized (this.entries) {
                for (PageCache.PageKey key : keys) {
                    // Counts only keys that were actually present. For example, keys {A, B, A}
                    // with only A stored gives 1, because the second remove of A finds nothing.
                    removed += this.entries.remove(key) != null ? 1 : 0;
                }
            }
            return removed;
        }
    }

    @Override
    public void clear() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            iSurgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        synchronized (this.entries) {
            this.entries.clear();
        }
    }
}
