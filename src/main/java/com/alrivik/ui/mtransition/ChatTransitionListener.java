/*
 * Every event has an empty default, so an implementation overrides only what it needs; each
 * onTransit method forwards to its onTransition counterpart, with show passed as goingToChat.
 */
package com.alrivik.ui.mtransition;

/** Follows the transition to and from the chat page: start, progress (0..1) and end. */
public interface ChatTransitionListener {

    default void onTransitionStart(MTransition transition, boolean goingToChat) {
    }

    default void onTransitionProgress(MTransition transition, boolean goingToChat, float progress) {
    }

    default void onTransitionEnd(MTransition transition, boolean goingToChat) {
    }

    /**
     * A listener that overrides only onTransitionStart still hears calls made through
     * onTransitStart.
     */
    default void onTransitStart(MTransition transition, boolean show) {
        onTransitionStart(transition, show);
    }

    default void onTransitProgress(MTransition transition, boolean show, float progress) {
        onTransitionProgress(transition, show, progress);
    }

    default void onTransitEnd(MTransition transition, boolean show) {
        onTransitionEnd(transition, show);
    }
}
