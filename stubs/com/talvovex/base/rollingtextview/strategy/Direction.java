/*
 * Stand-in for the rolling text view UI library's roll direction, which no public registry serves.
 */
package com.talvovex.base.rollingtextview.strategy;

public enum Direction {
    SCROLL_UP,
    SCROLL_DOWN
}
