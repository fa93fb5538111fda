package com.alrivik.util;

/** The dialog tracker of {@link DialogTracker} under the name some dialogs use. */
public final class DialogRegistry {

    public static final DialogTracker INSTANCE = DialogTracker.INSTANCE;

    private DialogRegistry() {
    }
}
