/*
 * Records which member-related contents are enabled. The builder starts with all three contents on
 * and changes one per setContentEnabled call; build copies the set into an unmodifiable snapshot
 * for isContentEnabled to query.
 */
package com.bririlin.scank.config;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class SKMemberConfig {

    private static final SKMemberConfig DEFAULT_CONFIG = new Builder().build();

    private final Set<Content> contents;

    /**
     * The copy keeps each built config independent of the builder. Disabling MELTABEX_BRAND after
     * build leaves an earlier config still reporting it enabled.
     */
    private SKMemberConfig(EnumSet<Content> contents) {
        this.contents = Collections.unmodifiableSet(EnumSet.copyOf(contents));
    }

    public static final class Builder {
        private final EnumSet<Content> contents = EnumSet.allOf(Content.class);

        @SuppressWarnings("unused")
        public Builder setContentEnabled(Content content, boolean enabled) {
            if (enabled) {
                contents.add(content);
            } else {
                contents.remove(content);
            }
            return this;
        }

        public SKMemberConfig build() {
            return new SKMemberConfig(contents);
        }
    }

    public enum Content {
        MELTABEX_BRAND,
        MELTABEX_MEMBER_CENTER,
        MELTABEX_PURCHASE
    }

    @SuppressWarnings("unused")
    public boolean isContentEnabled(Content content) {
        return contents.contains(content);
    }
}
