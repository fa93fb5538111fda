package com.alrivik.feature.webwindow.view;

/**
 * Hears what the user does with a pop banner of the web window. Every event has an empty default,
 * so a listener implements only those it cares about; some events come under two names from
 * different banner kinds.
 */
public interface PopBannerClickListener {

    default void onShow() {
    }

    /** The banner was on screen long enough to count as seen. */
    default void onExpose() {
    }

    default void onVisibilityChanged(boolean visible) {
    }

    default void onDismiss(WebPopupsBanner.DismissType dismissType) {
    }

    default void onClose() {
    }

    default void onContentClick() {
    }

    default void onBannerClick() {
    }

    default void onIconClick() {
    }

    default void onActionClick() {
    }

    default void onRightButtonClick() {
    }

    default void onSmartTextClick() {
    }

    default void onPrimaryButtonClick() {
    }

    default void onSecondaryButtonClick() {
    }

    default void onCheckedChanged(boolean checked) {
    }

    default void onCheckChanged(boolean checked) {
    }
}
