/*
 * Stand-in for the UPipe on-device inference SDK (processor interface). The SDK is not served by
 * any package registry; this keeps the app's callers compiling and running without it.
 */
package com.alrivik.upipe.processor;

/** A pipeline that takes inputs of type {@code T} and reports results to its callback. */
public interface IProcessor<T> {

    /** States a processor reports. */
    enum STATE {
        IDLE, RUNNING, SUCCESS, TIMEOUT, ERROR, STOPPED
    }

    /** Listener of processor events; every event has an empty default. */
    interface Listener {
        default void onStateChanged(STATE state) {
        }
    }

    void process(T input);

    void stop();

    void release();
}
