package com.alrivik.feature.airship;

/** Receives the result of an airship window action. */
public interface AirShipResultCallback<T> {

    void onSuccess(T result);
}
