package com.alrivik.feature.study.main.dococr;

/**
 * Told once a document OCR run has ended: whether it succeeded and, when it failed, the message
 * to show (null on success).
 */
public interface DocOcrCallback {

    void onResult(boolean success, String errorMessage);
}
