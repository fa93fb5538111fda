package com.norveza.support.audio.facade;

/**
 * Continuation handed to a BackupStats interceptor: proceed lets the intercepted player action go
 * on.
 */
public interface ActionChain {
    void proceed();
}
