package com.alrivik.mtransition;

/**
 * A view that stands in for an element while a transition runs (see
 * TransitionElement.setAnimView): the transition shows it in the element's place and moves,
 * scales and fades it instead of a picture of the element's view. Implemented by views only.
 */
public interface TransitionView {
}
