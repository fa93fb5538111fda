/*
 * Records which camera entries are enabled, as an immutable snapshot of a builder set. The builder
 * starts with all three entries on, and setEntryEnabled adds or removes one at a time.
 */
package com.bririlin.scank.config;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class SKCameraEntryConfig {

    private static final SKCameraEntryConfig DEFAULT_CONFIG = new Builder().build();

    private final Set<Entry> entries;

    private SKCameraEntryConfig(EnumSet<Entry> entries) {
        // EnumSet.copyOf detaches the config from the builder, and the unmodifiable wrapper
        // rejects changes through the field. A reused builder therefore yields independent configs
        // on each build call.
        this.entries = Collections.unmodifiableSet(EnumSet.copyOf(entries));
    }

    public static final class Builder {
        private final EnumSet<Entry> entries = EnumSet.allOf(Entry.class);

        @SuppressWarnings("unused")
        public Builder setEntryEnabled(Entry entry, boolean enabled) {
            if (enabled) {
                entries.add(entry);
            } else {
                entries.remove(entry);
            }
            return this;
        }

        public SKCameraEntryConfig build() {
            return new SKCameraEntryConfig(entries);
        }
    }

    public enum Entry {
        VQA_TAB,
        ALL_TOOLS,
        CERTIFICATE_PHOTO
    }

    @SuppressWarnings("unused")
    public boolean isEntryEnabled(Entry entry) {
        return entries.contains(entry);
    }
}
