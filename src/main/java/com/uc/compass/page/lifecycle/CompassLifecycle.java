package com.uc.compass.page.lifecycle;

import com.uc.compass.export.WebCompass;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the lifecycle of the pages of one container: the container reports its state, and each
 * listener hears the matching onCreate, onResume, onPause or onDestroy once per real change.
 * RESUME before CREATE creates first; DESTROY pauses a resumed page first and is told only once.
 */
public class CompassLifecycle {

    public enum State {
        INIT,
        CREATE,
        RESUME,
        PAUSE,
        DESTROY
    }

    private final List<WebCompass.ILifecycle> mListeners = new ArrayList<>();
    private State mState = State.INIT;

    /**
     * Whether pages follow their container's lifecycle. The tree names no remote key for it, so it
     * stays at its default (on).
     */
    public static boolean enable() {
        return true;
    }

    public synchronized void addLifecycleListener(WebCompass.ILifecycle listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeLifecycleListener(WebCompass.ILifecycle listener) {
        mListeners.remove(listener);
    }

    public synchronized State getState() {
        return mState;
    }

    /** Moves to the state and tells the listeners of each step on the way. */
    public void update(State state) {
        if (state == null) {
            return;
        }
        List<State> steps = new ArrayList<>();
        List<WebCompass.ILifecycle> listeners;
        synchronized (this) {
            State current = mState;
            switch (state) {
                case INIT:
                    if (current != State.DESTROY) {
                        mState = State.INIT;
                    }
                    return;
                case CREATE:
                    if (current == State.INIT) {
                        steps.add(State.CREATE);
                    }
                    break;
                case RESUME:
                    if (current == State.INIT) {
                        steps.add(State.CREATE);
                        steps.add(State.RESUME);
                    } else if (current == State.CREATE || current == State.PAUSE) {
                        steps.add(State.RESUME);
                    }
                    break;
                case PAUSE:
                    if (current == State.RESUME) {
                        steps.add(State.PAUSE);
                    }
                    break;
                case DESTROY:
                    if (current == State.RESUME) {
                        steps.add(State.PAUSE);
                    }
                    if (current != State.DESTROY) {
                        steps.add(State.DESTROY);
                    }
                    break;
                default:
                    break;
            }
            if (steps.isEmpty()) {
                return;
            }
            mState = steps.get(steps.size() - 1);
            listeners = new ArrayList<>(mListeners);
        }
        for (State step : steps) {
            for (WebCompass.ILifecycle listener : listeners) {
                dispatch(listener, step);
            }
        }
    }

    private static void dispatch(WebCompass.ILifecycle listener, State step) {
        switch (step) {
            case CREATE:
                listener.onCreate();
                break;
            case RESUME:
                listener.onResume();
                break;
            case PAUSE:
                listener.onPause();
                break;
            case DESTROY:
                listener.onDestroy();
                break;
            default:
                break;
        }
    }
}
