/*
 * Immutable: all four fields are final and set once by the constructor. In the static factories,
 * only success carries data, and only the error forms carry a code and message. Several accessors
 * are aliases that return the same field.
 */
package com.norveza.platform.framework.arch;

import androidx.annotation.Nullable;

/**
 * A value for the UI together with its loading state: {@link #LOADING} (1), {@link #SUCCESS} (2),
 * {@link #ERROR} (3) or {@link #EMPTY} (4). An error carries a code and a message.
 */
public class UiResource<T> {

    public static final int LOADING = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = 3;
    public static final int EMPTY = 4;

    private final int state;
    @Nullable
    private final T data;
    @Nullable
    private final String code;
    @Nullable
    private final String message;

    /**
     * The state is not checked, so any int is accepted, including ones outside 1 to 4.
     */
    public UiResource(int state, @Nullable T data, @Nullable String code, @Nullable String message) {
        this.state = state;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public static <T> UiResource<T> loading() {
        return new UiResource<>(LOADING, null, null, null);
    }

    public static <T> UiResource<T> success(@Nullable T data) {
        return new UiResource<>(SUCCESS, data, null, null);
    }

    public static <T> UiResource<T> empty() {
        return new UiResource<>(EMPTY, null, null, null);
    }

    public static <T> UiResource<T> error() {
        return new UiResource<>(ERROR, null, null, null);
    }

    /**
     * Same as error(): the code and the message are both null.
     */
    public static <T> UiResource<T> failure() {
        return error();
    }

    /**
     * Passing a literal null as the code fits both this and the Integer overload, and does not
     * compile without a cast.
     */
    public static <T> UiResource<T> error(@Nullable String code, @Nullable String message) {
        return new UiResource<>(ERROR, null, code, message);
    }

    /**
     * A code of 404 becomes "404", while a null code stays null instead of turning into the text
     * "null".
     */
    public static <T> UiResource<T> error(@Nullable Integer code, @Nullable String message) {
        return new UiResource<>(ERROR, null, code == null ? null : String.valueOf(code), message);
    }

    public int getState() {
        return state;
    }

    /** The state, as {@link #getState()}. */
    public int getStatus() {
        return state;
    }

    public int status() {
        return state;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public T data() {
        return data;
    }

    @Nullable
    public String getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * The EMPTY state passes none of these three checks, so compare getState() with EMPTY to
     * detect it.
     */
    public boolean isLoading() {
        return state == LOADING;
    }

    public boolean isSuccess() {
        return state == SUCCESS;
    }

    public boolean isError() {
        return state == ERROR;
    }

    @Override
    public String toString() {
        // The data is printed through its own toString.
        return "UiResource{state=" + state + ", data=" + data + ", code=" + code + ", message=" + message + '}';
    }
}
