package com.alrivik.mtransition;

/**
 * A TransitionCallback for callers that only act at the end of a transition.
 */
public interface TransitionListener2 extends TransitionCallback {

    @Override
    default void onTransitionStart(MTransition transition, boolean reverse) {
    }

    @Override
    default void onTransitionProgress(MTransition transition, boolean reverse, float progress) {
    }
}
