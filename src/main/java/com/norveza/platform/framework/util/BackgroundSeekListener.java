package com.norveza.platform.framework.util;

/**
 * Holder of a shared static value that page controllers read when they attach (touching it also
 * loads this class). Nothing in the app writes it, so it stays 0.
 */
public final class BackgroundSeekListener {

    public static int value;

    private BackgroundSeekListener() {
    }
}
