/*
 * Stand-in for the UNet network SDK's engine factory (com.uc.base.net.unet.impl), which no public
 * registry serves. It holds the one engine, tells listeners of its state and runs the tasks that
 * wait for it. The stand-in engine is ready at once, so callAfterInit runs its task right away.
 */
package com.uc.base.net.unet.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnetEngineFactory {
    private static final UnetEngineFactory sInstance = new UnetEngineFactory();

    private final List<EngineStateListener> mListeners = new CopyOnWriteArrayList<>();
    private final Crypt mCrypt = new Crypt();
    private volatile UnetEngine mEngine;
    private volatile EngineState mState = EngineState.UNINITIALIZED;

    public static UnetEngineFactory getInstance() {
        return sInstance;
    }

    /** The engine, started on first use. */
    public UnetEngine getEngine() {
        UnetEngine engine = mEngine;
        if (engine == null) {
            synchronized (this) {
                if (mEngine == null) {
                    setState(EngineState.INITIALIZING);
                    mEngine = new UnetEngine();
                    setState(EngineState.INITIALIZED);
                }
                engine = mEngine;
            }
        }
        return engine;
    }

    public EngineState getState() {
        return mState;
    }

    private void setState(EngineState state) {
        mState = state;
        for (EngineStateListener listener : mListeners) {
            listener.onStateChanged(state);
        }
    }

    public void addListener(EngineStateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(EngineStateListener listener) {
        mListeners.remove(listener);
    }

    /** Runs task with the engine once it is initialised. */
    public void callAfterInit(CallAfterInit task) {
        if (task != null) {
            task.run(getEngine());
        }
    }

    public Crypt getCrypt() {
        return mCrypt;
    }

    public enum EngineState {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    public interface EngineStateListener {
        void onStateChanged(EngineState state);
    }

    public interface CallAfterInit {
        void run(UnetEngine engine);
    }

    /** The engine's signing keys live in its native part, which this build lacks. */
    public static class Crypt {
        public String signWithNumber(short keyId, String input) {
            throw new UnsupportedOperationException("unet crypt unavailable");
        }
    }
}
