/*
 * Holds a Dolby Vision profile and level, compares instances by both fields, and checks whether
 * casting with them is allowed.
 */
package com.uc.mirror;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DolbyVisionInfo {

    public DolbyVisionInfo(final int profile, final int level) {
        this.profile = profile;
        this.level = level;
    }

    /**
     * True only when profile is above 0, the named system feature is enabled and the
     * cms_cast_enable_yuancai_proj switch is true; the switch defaults to false.
     */
    public final boolean isDolbyVisionCastEnabled() {
        if (profile <= 0) {
            return false;
        }

        CastUtils.Companion instance = CastUtils.Companion;
        if (!instance.isFeatureEnabled("ro.global.feature.dolby_vision_transcode")) {
            return false;
        }
        ProjManager projManager = ProjManager.InstanceHolder.INSTANCE;
        return projManager.getCmsBoolean("cms_cast_enable_yuancai_proj", false);
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DolbyVisionInfo)) {
            return false;
        }
        DolbyVisionInfo that = (DolbyVisionInfo) other;
        return this.profile == that.profile && this.level == that.level;
    }

    @Override
    public int hashCode() {
        // Consistent with equals. For example, profile 5 and level 6 give 5*31+6 = 161.
        return this.profile * 31 + this.level;
    }

    @Override
    @NotNull
    public String toString() {
        return "DolbyVisionInfo(profile=" + this.profile + ", level=" + this.level + ")";
    }

    private int profile;
    private int level;
}
