/*
 * Declares a cache of PageEntry values addressed by PageKey, with bulk removal, lookup, insertion
 * and clearing. PageKey pairs a name with an EntryMarker kind and bases equality and hashing on
 * both, so two keys built separately from equal parts find the same entry in hash-based storage.
 */
package study.split.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;

import java.util.Collection;

public interface PageCache {

    int removeAll(Collection<PageKey> keys);

    PageEntry get(PageKey key);

    PageEntry put(PageKey key, @Nullable Object data);

    void clear();

    final class PageKey {
        private static transient ISurgeon $surgeonFlag;

        private final String name;

        @NonNull
        private final PageEntry.EntryMarker kind;

        /**
         * Neither argument is checked here; the NonNull annotations only state what callers must
         * pass.
         */
        public PageKey(@NonNull String name, @NonNull PageEntry.EntryMarker kind) {
            this.name = name;
            this.kind = kind;
        }

        public String getName() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
            }
            return this.name;
        }

        @NonNull
        public PageEntry.EntryMarker getKind() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (PageEntry.EntryMarker) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.kind;
        }

        @Override
        public boolean equals(Object o) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this, o});
            }

            if (this == o) {
                return true;
            }

            if (!(o instanceof PageKey)) {
                return false;
            }

            final PageKey another = (PageKey) o;
            // Objects.equals tolerates a null name, so two keys with null names and the same kind
            // are equal; for example ("p1", CROPPED) equals another ("p1", CROPPED) but not ("p1",
            // ORIGINAL).
            return Objects.equals(this.name, another.name) && Objects.equals(this.kind, another.kind);
        }

        @Override
        public int hashCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                return (Integer) surgeon.surgeon$dispatch("6", new Object[]{this});
            }
            // Hashes the same two fields that equals compares, so equal keys always land in the
            // same bucket.
            return Objects.hash(this.name, this.kind);
        }
    }
}
