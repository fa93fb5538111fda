/*
 * Stand-in for the UPipe on-device inference SDK (the processor that runs a model). The SDK and
 * its models are not available here: the processor accepts inputs and reports that it cannot run
 * them (STATE.ERROR), so callers take their no-result path.
 */
package com.alrivik.upipe.processor;

/** A processor of the UPipe SDK; without the SDK every input ends with {@link STATE#ERROR}. */
public class UPipeProcessor<T> implements IProcessor<T> {

    private Listener mListener;
    private volatile STATE mState = STATE.IDLE;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public STATE getState() {
        return mState;
    }

    @Override
    public void process(T input) {
        if (mState == STATE.STOPPED) {
            return;
        }
        mState = STATE.ERROR;
        Listener l = mListener;
        if (l != null) {
            l.onStateChanged(STATE.ERROR);
        }
    }

    @Override
    public void stop() {
        mState = STATE.STOPPED;
    }

    @Override
    public void release() {
        mState = STATE.STOPPED;
        mListener = null;
    }

    public void destroy() {
        release();
    }
}
