package com.alrivik.ui.mtransition;

/** A {@link ChatTransitionListener} to subclass; override only the events needed. */
public abstract class ChatTransitionAdapter implements ChatTransitionListener {
}
