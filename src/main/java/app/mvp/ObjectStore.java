/*
 * Key-value store that a child presenter fills from its parent's store.
 */
package app.mvp;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.Map;

public class ObjectStore {
    private final Map<Object, Object> values = new ConcurrentHashMap();

    public void clear() {
        this.values.clear();
    }

    /**
     * Copies only keys this store lacks, so its own values win: {a:1} merged with a parent holding
     * {a:2, b:3} becomes {a:1, b:3}. A null parent is ignored.
     */
    public void mergeFrom(ObjectStore parentStore) {
        if (parentStore != null) {
            Iterator iterator = parentStore.values.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry.getKey() != null && !this.values.containsKey(entry.getKey())) {
                    this.values.put(entry.getKey(), entry.getValue());
                }
            }

        }
    }
}
