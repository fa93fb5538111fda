package com.alrivik.feature.study.edit.addmore;

import java.util.List;

/**
 * Receives the result of a capture: the paths of the taken images, or a failure.
 */
public interface TakeMoreCallback {

    void onSuccess(List<String> imagePaths);

    void onFail();
}
