/*
 * Carries the outcome of a rank load to the listener as a State together with the parsed RankData,
 * which is null for ERROR and EMPTY results.
 */
package com.norveza.platform.rank.source;

import androidx.annotation.NonNull;

import com.norveza.platform.rank.data.RankData;

public class RankResource {
    public enum State {
        SUCCESS,
        ERROR,
        EMPTY,
        INTERNAL_ERROR_NO_RENDERING
    }

    private final State state;
    private RankData data;

    public RankResource(State state, RankData data, boolean isFromCache) {
        this.state = state;
        this.data = data;
    }

    public RankData getData() {
        return data;
    }

    @NonNull
    public State getState() {
        return state;
    }
}
