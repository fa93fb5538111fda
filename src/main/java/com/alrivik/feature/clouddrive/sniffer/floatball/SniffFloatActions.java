/*
 * Callbacks that the floating ball and bar views make into their presenter on bar expand and ball
 * tap, and when deciding whether to show the count.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import mvp.BasePresenter;

public interface SniffFloatActions extends BasePresenter {
    /**
     * 悬浮气泡展开
     */
    void onFloatBarExpand();

    /**
     * 悬浮气泡点击
     */
    void onFloatBallClick();

    /**
     * 是否允许展示count
     */
    boolean canShowCount();
}
