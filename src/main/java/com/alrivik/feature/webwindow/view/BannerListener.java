package com.alrivik.feature.webwindow.view;

/**
 * Hears the life and the buttons of a toolbar pop banner. Every event has an empty default, so a
 * listener implements only those it cares about.
 */
public interface BannerListener {

    default void onAttach() {
    }

    default void onDetach() {
    }

    default void onShow() {
    }

    /** The banner's view gained or lost the focus. */
    default void onFocusChanged(boolean focused) {
    }

    default void onLoadingFinish() {
    }

    /** The banner's display time ran out. */
    default void onTimeout() {
    }

    default void onDismiss(WebPopupsBanner.DismissType dismissType) {
    }

    default void onClose() {
    }

    default void onLeftClick() {
    }

    default void onRightClick() {
    }

    default void onSmartClick() {
    }

    default void onEnterReadMode() {
    }
}
