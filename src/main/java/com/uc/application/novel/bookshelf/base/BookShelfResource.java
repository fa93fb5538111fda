/*
 * Pairs a load state with its data for bookshelf results. The success factory always sets SUCCESS.
 * The async argument is accepted but not stored, and getData may return null.
 */
package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BookShelfResource<T> {

    public enum State {
        FINISH,
        SUCCESS,
        ERROR,
        EMPTY
    }

    private final State state;
    private final T data;

    public BookShelfResource(State state, T data, boolean async) {
        this.state = state;
        this.data = data;
    }

    public static <T> BookShelfResource<T> success(T data, boolean async) {
        return new BookShelfResource<>(State.SUCCESS, data, async);
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    public State getState() {
        return state;
    }
}
