/*
 * Holds an immutable set of enabled asset actions. The builder starts with every action enabled
 * and removes or re-adds single actions; build snapshots that set, and isActionEnabled is a
 * membership test on the snapshot.
 */
package com.bririlin.scank.config;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class SKAssetActionConfig {

    private static final SKAssetActionConfig DEFAULT_CONFIG = new Builder().build();

    private final Set<Action> actions;

    /**
     * The copy means later builder changes do not reach a built config. For example, build, then
     * setActionEnabled(TAG, false): the earlier config still reports TAG enabled. The
     * EnumSet.copyOf(EnumSet) overload also accepts an empty set.
     */
    private SKAssetActionConfig(EnumSet<Action> actions) {
        this.actions = Collections.unmodifiableSet(EnumSet.copyOf(actions));
    }

    public static final class Builder {
        private final EnumSet<Action> actions = EnumSet.allOf(Action.class);

        @SuppressWarnings("unused")
        public Builder setActionEnabled(Action action, boolean enabled) {
            if (enabled) {
                actions.add(action);
            } else {
                actions.remove(action);
            }
            return this;
        }

        public SKAssetActionConfig build() {
            return new SKAssetActionConfig(actions);
        }
    }

    public enum Action {
        TAG,
        MOVE,
        COPY,
        SAVE_TO_CLOUD_DRIVE,
        SEND_TO_PC,
        TOPIC_REGROUP
    }

    @SuppressWarnings("unused")
    public boolean isActionEnabled(Action action) {
        return actions.contains(action);
    }
}
