/*
 * Receives the page group once onImageCaptured has added or updated a page.
 */
package com.alrivik.feature.study.main.practice.capture;

import com.alrivik.feature.study.main.practice.model.QuesPageGroup;

public interface PageResultCallback {
    void onResult(QuesPageGroup session);
}
