package com.bravadex.android.template.core;

/**
 * Gives the texts a template page shows (dialog titles, toasts), looked up by key.
 */
public interface BookCaptureProcessor {

    String getConfigText(String key);
}
