/*
 * An immutable holder built only through the three factories, each fixing which fields are set:
 * loading has neither data nor message, success has only data and error has only a message.
 */
package com.alrivik.feature.share.sharepreview.data;

/**
 * A value that is being worked out: loading (1), done with its data (3) or failed (4), with a
 * message on failure.
 */
public class Resource<T> {
    /**
     * The codes skip 2, so compare against these constants rather than counting on a sequence.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_ERROR = 4;

    private final int status;
    private final T data;
    private final String message;

    private Resource(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(STATUS_LOADING, null, null);
    }

    /**
     * Null data still gives SUCCESS, so only the status tells this apart from loading.
     */
    public static <T> Resource<T> success(T data) {
        return new Resource<>(STATUS_SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String message) {
        return new Resource<>(STATUS_ERROR, null, message);
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
