package com.uc.application.pelvedor;

/**
 * The host page of a worker: it gets the channel to post messages into the worker and the
 * instance itself on every (re)initialisation, and hears the messages the worker's script posts.
 */
public interface HostListener {
    void bindChannel(MessageChannel channel);

    void bindInstance(PLWInstance instance);

    /** A message the worker's script posted to the host. */
    default void onMessage(String data) {
    }
}
