/*
 * Holds one cached value along with the PageCache it belongs to, and defines EntryMarker, whose
 * static instances serve as the kind part of page keys.
 */
package study.split.core;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashSet;
import java.util.Set;

public class PageEntry {
    private static transient ISurgeon $surgeonFlag;

    private final Object value;

    private final PageCache cache;

    public PageEntry(PageCache.PageKey key, PageCache cache, @NonNull EntryMarker kind, Object data) {
        this.value = data;
        this.cache = cache;
    }

    public Object getValue() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.value;
    }

    public static class EntryMarker {
        private static transient ISurgeon $surgeonFlag;

        private static final Set<EntryMarker> registry = new HashSet<>();

        public static final EntryMarker ORIGINAL;

        public static final EntryMarker CROPPED;
        static {
            // EntryMarker does not override equals, so markers compare by identity and the HashSet
            // ends up holding four distinct entries.
            final EntryMarker first = new EntryMarker();
            final EntryMarker second = new EntryMarker();

            ORIGINAL = new EntryMarker();
            CROPPED = new EntryMarker();

            registry.add(first);
            registry.add(second);
            registry.add(ORIGINAL);
            registry.add(CROPPED);
        }


        /**
         * Hands out the static set itself, so any change a caller makes is seen by every later
         * reader.
         */
        public static Set<EntryMarker> getRegistry() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Set) surgeon.surgeon$dispatch("1", new Object[0]);
            }
            return registry;
        }
    }
}
