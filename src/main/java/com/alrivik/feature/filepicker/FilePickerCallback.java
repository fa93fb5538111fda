package com.alrivik.feature.filepicker;

/**
 * What a file picker window reports to its owner: select-all toggles, cancel, next step,
 * entering the preview sort window and the import header and filter clicks. The owner may also
 * supply its own tool bar.
 */
public interface FilePickerCallback {
    void onSelectAllClick(boolean selectAll);

    void onCancelClick();

    void onNextStepClick();

    void onEnterPreviewSortWindow();

    /** A tool bar of the owner's own, or null for the default one. */
    BaseToolBar getWindowToolBar();

    /** The WeChat button of a picker's import header. */
    void onWxImportClick();

    /** The image button of a picker's import header. */
    void onImageImportClick();

    /** The filter row of a picker's list; {@code filter} is the filter it shows. */
    void onFileFilterClick(String filter);
}
