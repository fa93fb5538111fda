package com.alrivik.feature.webwindow.markadmode;

/** Where the mark-ad mode of a web window was entered from. */
public enum MarkAdModeEntry {
    /** The web toolbox. */
    TOOLBOX
}
