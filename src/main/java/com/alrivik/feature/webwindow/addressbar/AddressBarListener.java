package com.alrivik.feature.webwindow.addressbar;

/**
 * Hears the actions of the address bar of a web window. Every event is optional; the stop event
 * passes on to {@link #onCancelLoading()}, so a listener may handle it under either name.
 */
public interface AddressBarListener {

    /** The back button of the bar was tapped. */
    default void onBackClicked() {
    }

    /** The stop button was tapped while the page loads. */
    default void onStopClicked() {
        onCancelLoading();
    }

    /** Loading of the page is to be cancelled. */
    default void onCancelLoading() {
    }

    /** The bar's show or hide animation ended. */
    default void onBarAnimationEnd() {
    }

    /** The toolbar (toolbox) entry of the bar was tapped. */
    default void onToolbarAction() {
    }
}
