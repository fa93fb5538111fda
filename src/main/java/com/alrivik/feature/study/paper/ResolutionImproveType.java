package com.alrivik.feature.study.paper;

/**
 * The kind of resolution improvement a page asks for. DEFAULT stands for the type used when a
 * page names none.
 */
public enum ResolutionImproveType {
    DEFAULT,
    /** Automatic HD enhancement. */
    HD_AUTO,
    /** Natural-looking HD enhancement. */
    HD_NATURE,
    /** HD restoration of an old photo. */
    HD_OLD_PHOTO
}
