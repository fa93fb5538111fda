package com.norveza.android.reader.contants;

/**
 * The way the reader turns pages by itself in auto-turn mode. The settings store a mode by its
 * ordinal, so the order of the values must stay.
 */
public enum AutoPageTurningMode {
    /** The page slides over the next one. */
    AUTO_MODE_SMOOTH,
    /** The page curls like paper. */
    AUTO_MODE_SIMULATION,
    /** The text scrolls up continuously. */
    AUTO_MODE_SCROLL;

    /** The mode stored as {@code ordinal}; null for a number that names no mode. */
    public static AutoPageTurningMode getPageTurningMode(int ordinal) {
        AutoPageTurningMode[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
    }
}
