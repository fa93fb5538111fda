/*
 * Keeps distinct items in insertion order, where each touch moves an item to the back, so first()
 * yields the item touched longest ago. Every method first asks the hotfix hook whether its method
 * id is patched. If it is, the call and its arguments are forwarded to the patch and the patch's
 * result is returned; otherwise the local body runs.
 */
package recency;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecencySet<K> {
    // Set by the hotfix framework; when it supports a method id, the call is dispatched to the patch.
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    private final LinkedHashSet<K> items = new LinkedHashSet<>();

    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        this.items.clear();
    }

    @Nullable
    public K first() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (K) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Returns null for an empty set. Otherwise it returns the head of the iteration order,
        // which is the least recently touched item.
        return this.items.isEmpty() ? null : (K) CollectionsKt.first(this.items);
    }

    // Moves the item to the end of the insertion order.
    @Nullable
    public K touch(K item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (K) surgeon.surgeon$dispatch("1", new Object[]{this, item});
        }
        // The remove is needed because LinkedHashSet.add on an element already present keeps its
        // old position. Unless patched, this method always returns null.
        this.items.remove(item);
        this.items.add(item);
        return null;
    }

    public void remove(K item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, item});
            return;
        }
        // Removing an item that is not present leaves the set unchanged.
        this.items.remove(item);
    }
}
