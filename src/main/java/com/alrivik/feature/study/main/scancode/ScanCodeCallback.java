package com.alrivik.feature.study.main.scancode;

/** Hears whether a scanned code was handled (its page opened). */
public interface ScanCodeCallback {

    /** The result of a code handled by {@link DrugCodeHandler}. */
    default void onHandled(boolean success, ScanCodeRequest request) {
    }

    /** The result of a code scanned by {@link ScanCodeManager}. */
    default void onScanResult(boolean success, ScanCodeTask task) {
    }
}
