package com.alrivik.feature.study.main.dococr;

/**
 * The base of the word OCR runners: once released, a runner takes no more work; subclasses cancel
 * what they still run when released.
 */
public abstract class BaseWordOcr {

    private volatile boolean released;

    /** Releases the runner; later work is refused. */
    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
