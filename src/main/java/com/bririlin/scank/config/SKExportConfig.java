/*
 * Describes which export actions are enabled and which share panel mode to use. Builder defaults
 * are all five actions enabled and DEFAULT mode; build copies the action set and stores the mode.
 * getDefault returns one shared instance built from those defaults.
 */
package com.bririlin.scank.config;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class SKExportConfig {

    private static final SKExportConfig DEFAULT_CONFIG = new Builder().build();

    private final Set<Action> actions;
    private final SharePanelUiMode sharePanelUiMode;

    /**
     * The action set is copied, so editing the builder after build does not change this config.
     * The mode is an enum reference stored as given.
     */
    private SKExportConfig(EnumSet<Action> actions, SharePanelUiMode sharePanelUiMode) {
        this.actions = Collections.unmodifiableSet(EnumSet.copyOf(actions));
        this.sharePanelUiMode = sharePanelUiMode;
    }

    public static SKExportConfig getDefault() {
        return DEFAULT_CONFIG;
    }

    public static final class Builder {
        private final EnumSet<Action> actions = EnumSet.allOf(Action.class);
        /**
         * DEFAULT applies unless setSharePanelUiMode is called; the last call wins.
         */
        private SharePanelUiMode sharePanelUiMode = SharePanelUiMode.DEFAULT;

        @SuppressWarnings("unused")
        public Builder setActionEnabled(Action action, boolean enabled) {
            if (enabled) {
                actions.add(action);
            } else {
                actions.remove(action);
            }
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Builder setSharePanelUiMode(SharePanelUiMode sharePanelUiMode) {
            this.sharePanelUiMode = sharePanelUiMode;
            return this;
        }

        public SKExportConfig build() {
            return new SKExportConfig(actions, sharePanelUiMode);
        }
    }

    public enum Action {
        WECHAT_SHARE,
        THIRD_PARTY_SHARE,
        LINK_SHARE,
        SEND_TO_PC,
        PRINT
    }

    @SuppressWarnings("unused")
    public boolean isActionEnabled(Action action) {
        return actions.contains(action);
    }

    public SharePanelUiMode getSharePanelUiMode() {
        return sharePanelUiMode;
    }

    public enum SharePanelUiMode {
        DEFAULT,
        MORE_ONLY
    }
}
