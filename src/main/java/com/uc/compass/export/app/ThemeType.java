package com.uc.compass.export.app;

/**
 * Theme type
 */
public enum ThemeType {

    /**
     * Declaration order fixes the ordinals, so inserting a constant shifts the later ones.
     */
    DEFAULT_THEME,       // default app theme
    NIGHT_THEME,         // night theme
    TRANSPARENT_THEME,   // transparent theme
    UNKNOW_THEME;        // unknown theme
}
