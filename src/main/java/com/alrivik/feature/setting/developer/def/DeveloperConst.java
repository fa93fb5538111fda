package com.alrivik.feature.setting.developer.def;

/**
 * The levels that the entries of the developer settings menu are built with: in which builds an
 * entry is shown, and who may change the value it holds.
 */
public final class DeveloperConst {

    private DeveloperConst() {
    }

    /** In which builds a developer settings entry is shown. */
    public enum VisualLevel {
        /** Shown in every build. */
        VISUAL_LEVEL_ALL,
        /** Shown in debug builds only. */
        VISUAL_LEVEL_DEBUG_ONLY
    }

    /** Who may change the value of a developer settings entry. */
    public enum EditLevel {
        /** The value can be changed in every build. */
        CAN_WRITE_ALL,
        /** The value can be changed in debug builds only; elsewhere it is read-only. */
        CAN_WRITE_DEBUG_ONLY,
        /** The value is read-only in every build. */
        CAN_NOT_WRITE_ALL
    }
}
