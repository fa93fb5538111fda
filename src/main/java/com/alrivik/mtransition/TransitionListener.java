package com.alrivik.mtransition;

/**
 * Sets up the elements of a page once its window is laid out, just before the transition needs
 * them. root is the element of the window's root view. A listener overrides one of the three
 * methods; the page calls onPrepared, which by default hands on to the others.
 */
public interface TransitionListener {

    default void onPrepared(TransitionElement root) {
        onPrepareTransition(root);
    }

    default void onPrepareTransition(TransitionElement root) {
        onBindElements(root);
    }

    default void onBindElements(TransitionElement root) {
    }
}
