package com.alrivik.feature.study.main.license.model;

import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;

/**
 * What a license scan-step handler calls when its pages are scanned: open the card edit window with
 * them, show or hide the scan window's switch, and close the scan window.
 */
public interface LicenseEditCallback {

    void openCardEdit(LicenseCardEditController.EditParams editParams);

    default void setWindowVisible(boolean visible) {
    }

    default void popWindow(boolean animation) {
    }
}
