package com.bririlin.scank.request;

/** The answer of a scan-app server request: the parsed result, or an error code and message. */
public interface RequestCallBack<T> {

    void onSuccess(T data);

    void onFailure(int code, String message);
}
