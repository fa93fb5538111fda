package com.alrivik.feature.filepicker;

/**
 * What a file picker window reports to its owner: select-all toggles, cancel, next step and
 * entering the preview sort window. The owner may also supply its own tool bar.
 */
public interface FilePickerCallback {
    void onSelectAllClick(boolean selectAll);

    void onCancelClick();

    void onNextStepClick();

    void onEnterPreviewSortWindow();

    /** A tool bar of the owner's own, or null for the default one. */
    BaseToolBar getWindowToolBar();
}
