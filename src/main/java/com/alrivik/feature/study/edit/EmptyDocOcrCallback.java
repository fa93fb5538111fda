/*
 * Receives a document OCR outcome and discards it, for callers that need a DocOcrCallback.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.main.dococr.DocOcrCallback;

public final class EmptyDocOcrCallback implements DocOcrCallback {
    @Override
    public final void onResult(boolean success, String errorMessage) {
        // intentionally empty
    }
}
