package com.alrivik.mtransition;

/**
 * Told when a transition starts, at each of its frames and when it ends. reverse is true when it
 * runs back from the target page to the source page.
 */
public interface TransitionCallback {

    void onTransitionStart(MTransition transition, boolean reverse);

    /** progress runs from 0 (source page) to 1 (target page), or back when reverse. */
    void onTransitionProgress(MTransition transition, boolean reverse, float progress);

    /** Also called directly by callers when no transition can run (then transition may be null). */
    void onTransitionEnd(MTransition transition, boolean reverse);
}
