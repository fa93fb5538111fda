/*
 * Pairs the outcome of a rank load, one of the four State values, with the rank data for it; the
 * state is fixed at construction, while the data reference is stored as passed.
 */
package com.norveza.platform.rank.qk.page.bean;

import androidx.annotation.NonNull;

public class NewQkRankResource {
    private NewQkRankData data;
    private final State state;

    public NewQkRankResource(State state, NewQkRankData newQkRankData, boolean flag) {
        this.state = state;
        this.data = newQkRankData;
    }

    public NewQkRankData getData() {
        return this.data;
    }

    @NonNull
    public State getState() {
        return this.state;
    }

    public enum State {
        SUCCESS,
        ERROR,
        EMPTY,
        INTERNAL_ERROR_NO_RENDERING
    }
}
