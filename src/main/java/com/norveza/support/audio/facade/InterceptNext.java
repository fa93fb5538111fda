package com.norveza.support.audio.facade;

/**
 * Continuation handed to a PlayerCallback interceptor: calling proceed lets the intercepted
 * player action go on to the next interceptor, and after the last one to the player itself. An
 * interceptor that never calls it holds the action back.
 */
public interface InterceptNext {
    void proceed();
}
