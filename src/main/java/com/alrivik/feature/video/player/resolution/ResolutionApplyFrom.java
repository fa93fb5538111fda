package com.alrivik.feature.video.player.resolution;

/**
 * Why a resolution is applied to the player: the starting default, an automatic choice, a
 * switch by the user, or the switch into or out of a resolution trial. Its ordinal is stored in
 * bundles and stats.
 */
public enum ResolutionApplyFrom {
    DEFAULT,
    AUTO,
    SWITCH,
    TRAIL_SWITCH
}
