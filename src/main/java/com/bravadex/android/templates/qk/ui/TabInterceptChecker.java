package com.bravadex.android.templates.qk.ui;

/**
 * Checked before a tab switch: a switch goes ahead only while {@link #canProceed()} is true.
 */
public interface TabInterceptChecker {
    boolean canProceed();
}
