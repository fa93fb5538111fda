/*
 * View contract: checks for panel and delete-button visibility, plus list folding.
 */
package com.alrivik.feature.searchpage.inputhistory;

import locator.BaseView;

public interface InputHistoryPanel extends BaseView {
    boolean isDeleteBtnShowing();

    boolean isShowing();

    void setListFold(boolean fold);
}
