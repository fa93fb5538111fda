/*
 * View contract the presenter uses for label text and show flag.
 */
package com.alrivik.feature.searchpage.copytip;

import locator.BaseView;

public interface CopyTipUi extends BaseView {
    void setText(String content);

    boolean isCanShow();

    void setIsCanShow(boolean isCanShow);
}
