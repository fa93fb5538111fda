package com.alrivik.feature.cameraasset.api;

/**
 * The answer of an api call whose result is taken as a plain object; the same callback as
 * {@link ApiCallback}, under the name its implementers use.
 */
public interface ResultCallback extends ApiCallback<Object> {
}
