package com.norveza.novel.platform.reader.setting;

/**
 * The levels of the reader's setting menu: the primary menu (top and bottom bars), the secondary
 * and tertiary bottom panels, and the bottom extension area (the page turn tips).
 */
public enum MenuLevel {
    PRIMARY,
    BOTTOM_SECONDARY,
    BOTTOM_TERTIARY,
    BOTTOM_EXTENSION
}
