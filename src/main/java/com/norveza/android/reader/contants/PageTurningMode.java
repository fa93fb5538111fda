package com.norveza.android.reader.contants;

/**
 * The way the reader turns pages. The settings store a mode by its ordinal, so the order of the
 * values must stay; the first three match {@link AutoPageTurningMode}'s.
 */
public enum PageTurningMode {
    /** The page slides over the next one. */
    MODE_SMOOTH,
    /** The page curls like paper. */
    MODE_SIMULATION,
    /** The text scrolls up and down continuously. */
    MODE_SCROLL,
    /** The next page replaces the current one at once. */
    MODE_NO_EFFECT,
    /** The next page fades in over the current one. */
    MODE_FADE_IN_OUT,
    /** Vertical scrolling in which each page covers the one before. */
    MODE_SCROLL_COVER;

    /** The mode stored as {@code ordinal}; null for a number that names no mode. */
    public static PageTurningMode getPageTurningMode(int ordinal) {
        PageTurningMode[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
    }
}
