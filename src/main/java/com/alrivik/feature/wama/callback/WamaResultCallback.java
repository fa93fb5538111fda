package com.alrivik.feature.wama.callback;

import android.os.RemoteException;

import java.util.Map;

/**
 * Receives the outcome of a run of an on-device model (module): its output values and the
 * report values of the run, or an error. The engine delivers a result through
 * {@link #onResult}; an implementation overrides either onResult or onSuccess.
 */
public interface WamaResultCallback {

    /** The run of {@code name} finished with {@code result}; {@code extra} holds its report values. */
    default void onResult(String name, Map<String, Object> result, Map<String, String> extra) {
        onSuccess(name, result, extra);
    }

    /** The same as {@link #onResult}, for implementations that name it so. */
    default void onSuccess(String name, Map<String, Object> result, Map<String, String> extra) {
    }

    /** The run of {@code name} failed with {@code code} and {@code message}. */
    void onError(String name, int code, String message) throws RemoteException;
}
