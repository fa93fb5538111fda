package com.bririlin.qieditorui;

/**
 * The edit modes of the picture editor: each mode handler names the one it serves, and the paper
 * result page opens the editor in one or more of them.
 */
public enum QIEditUIMode {
    CROP,
    MOSAIC,
    TEXT,
    GRAFFITI
}
