package com.alrivik.util;

/** Switch of the image loader set-up. */
public final class DeleteButtonVisibilityListener {

    /** When true the image loader takes tasks last-in first-out (newest image first). */
    public static volatile boolean container = false;

    private DeleteButtonVisibilityListener() {
    }
}
