package com.alrivik.feature.study.edit.webloading;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.LinkedHashMap;

import loadingparams.ParamBundle;

/**
 * The progress of loading a web page behind a loading popup, as a state that only moves forward,
 * plus the parameters the popup is built from (style, progress text, callback and so on).
 */
public class WebLoadingFlow {
    private final MutableLiveData<State> stateLiveData = new MutableLiveData<>(State.INIT);
    private final Params params = new Params();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private State currentState = State.INIT;

    public enum State {
        INIT(0, false),
        DATA_READY(1, false),
        START_LOAD_URL(2, false),
        UPDATE_DATA(3, false),
        WEB_CONTENT_DRAW(4, true),
        ERROR(5, true);

        private final int index;
        private final boolean terminate;

        State(int index, boolean terminate) {
            this.index = index;
            this.terminate = terminate;
        }

        public int getIndex() {
            return index;
        }

        /** True for the states that end the flow. */
        public boolean isTerminate() {
            return terminate;
        }
    }

    @NonNull
    public LiveData<State> getStateLiveData() {
        return stateLiveData;
    }

    @NonNull
    public State getState() {
        State state = stateLiveData.getValue();
        return state != null ? state : State.INIT;
    }

    /**
     * Moves to {@code state}. A flow that has ended stays ended, and only UPDATE_DATA may be
     * repeated; any other state at or before the current one is ignored.
     */
    public void updateState(@NonNull State state) {
        synchronized (this) {
            State current = currentState;
            if (current.isTerminate()) {
                return;
            }
            if (state.getIndex() < current.getIndex()
                    || (state == current && state != State.UPDATE_DATA)) {
                return;
            }
            currentState = state;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                applyState(state);
            } else {
                mainHandler.post(() -> applyState(state));
            }
        }
    }

    private void applyState(@NonNull State state) {
        State shown = getState();
        if (shown.isTerminate() || state.getIndex() < shown.getIndex()) {
            return;
        }
        stateLiveData.setValue(state);
    }

    protected void changeState(@NonNull State state) {
        updateState(state);
    }

    @NonNull
    public Params getParams() {
        return params;
    }

    @NonNull
    public Params extras() {
        return params;
    }

    @NonNull
    public Params getArgs() {
        return params;
    }

    /** Named parameters of the flow. */
    public static class Params implements ParamBundle {
        private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

        public synchronized Params put(@NonNull String key, @Nullable Object value) {
            values.put(key, value);
            return this;
        }

        @Nullable
        public synchronized Object get(@NonNull String key) {
            return values.get(key);
        }

        public synchronized boolean containsKey(@NonNull String key) {
            return values.containsKey(key);
        }
    }

    /** Listens to the loading popup of a flow. */
    public interface FlowListener {
        /** The user pressed back while the popup shows; true when handled. */
        boolean onBackPressed();
    }

    /** A listener handed to the flow under the "callback" parameter. */
    public interface Callback extends FlowListener {
    }

    public interface BackPressCallback extends Callback {
    }
}
