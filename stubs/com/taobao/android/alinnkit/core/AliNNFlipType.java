/*
 * Stand-in for the on-device neural-network kit's image flip option, which no public registry
 * serves.
 */
package com.taobao.android.alinnkit.core;

public enum AliNNFlipType {
    FLIP_NONE,
    FLIP_X,
    FLIP_Y,
    FLIP_XY
}
