/*
 * Records which home-page contents are shown and what happens when leaving a tool page. The
 * builder starts with all four contents enabled and CLOSE_SCANNING as the exit behavior. build
 * snapshots both, so one builder can produce several independent configs.
 */
package com.bririlin.scank.config;

import java.util.Objects;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class SKHomeContentConfig {

    private static final SKHomeContentConfig DEFAULT_CONFIG = new Builder().build();

    private final Set<Content> contents;
    private final ToolPageExitBehavior toolPageExitBehavior;

    /**
     * EnumSet.copyOf gives the config its own set. For example, build, then
     * setContentEnabled(TOP_BANNER, false) on the same builder: the earlier config still reports
     * TOP_BANNER enabled.
     */
    private SKHomeContentConfig(EnumSet<Content> contents, ToolPageExitBehavior toolPageExitBehavior) {
        this.contents = Collections.unmodifiableSet(EnumSet.copyOf(contents));
        this.toolPageExitBehavior = toolPageExitBehavior;
    }

    public static final class Builder {
        private final EnumSet<Content> contents = EnumSet.allOf(Content.class);
        private ToolPageExitBehavior toolPageExitBehavior = ToolPageExitBehavior.CLOSE_SCANNING;

        @SuppressWarnings("unused")
        public Builder setContentEnabled(Content content, boolean enabled) {
            if (enabled) {
                contents.add(content);
            } else {
                contents.remove(content);
            }
            return this;
        }

        /**
         * Objects.requireNonNull throws NullPointerException on null right here. So a built config
         * never holds a null exit behavior, and getToolPageExitBehavior never returns null.
         */
        public Builder setToolPageExitBehavior(ToolPageExitBehavior toolPageExitBehavior) {
            this.toolPageExitBehavior = Objects.requireNonNull(toolPageExitBehavior);
            return this;
        }

        public SKHomeContentConfig build() {
            return new SKHomeContentConfig(contents, toolPageExitBehavior);
        }
    }

    public enum Content {
        TOP_BANNER,

        OPERATION_MODULE,

        VQA_ENTRY,

        ADD_NAVIGATION
    }

    @SuppressWarnings("unused")
    public boolean isContentEnabled(Content content) {
        return contents.contains(content);
    }

    public ToolPageExitBehavior getToolPageExitBehavior() {
        return toolPageExitBehavior;
    }

    public enum ToolPageExitBehavior {
        CLOSE_SCANNING,
        NAVIGATE_BACK
    }
}
