/*
 * Result contract for a burst capture: the collected items with the last capture result, an error,
 * or a completion notice.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import capture.CaptureResult;

import java.util.List;

public interface BatchShootCallback<T> {

    void onPhotosCaptured(List<T> paths, CaptureResult baseLastData);

    void onError(@NonNull Exception e);

    void onComplete();
}
