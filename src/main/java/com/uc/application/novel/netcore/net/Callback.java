package com.uc.application.novel.netcore.net;

import java.util.List;

/**
 * The result of an asynchronous service call: the decoded data (a list result arrives through
 * onSuccess(List)), or the failure with its type and message. The HTTP status arrives first
 * through onStatusCode.
 */
public abstract class Callback<T> {
    public abstract void onSuccess(T data);

    /** A result that is a list of T; ignored unless overridden. */
    public void onSuccess(List<T> data) {
    }

    public abstract void onFailed(int errorType, String msg);

    public void onStatusCode(int statusCode) {
    }
}
