package com.alrivik.ui.mtransition;

/** Hears each transition between the main page and another page. */
public interface TransitionListener {

    void onTransition(MTransition transition, boolean isToMain);
}
