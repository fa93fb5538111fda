/*
 * Defines how an edit request reports its outcome: an optional start hook, separate success and
 * failure calls, and a combined result call that carries an ErrorReason. CallbackResult packs a
 * success flag together with its reason. Two shared ErrorReason constants supply fixed codes for
 * an invalid source and an unsupported request.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EditRequestCallback {
    /** The request goes on to the pages; its outcome follows through the methods below. */
    default void onStart(@NonNull EditUpdateRequest editRequest) {
    }

    void onSuccess(@NonNull EditUpdateRequest editRequest);

    void onFailure(@NonNull EditUpdateRequest editRequest);

    /**
     * The reason may be null, which matches CallbackResult.success, since that result pairs
     * success with no reason.
     */
    void onResult(boolean success, @NonNull EditUpdateRequest editRequest, @Nullable ErrorReason reason);

    class ErrorReason {

        /**
         * The no-argument form leaves code null, so getCode returns null for this instance.
         */
        public ErrorReason() {
        }

        public ErrorReason(String code) {
            this.code = code;
        }

        String code;

        public String getCode() {
            return code;
        }
    }

    enum Next {
        CONTINUE, ABANDON
    }

    class CallbackResult {
        public static CallbackResult failure(ErrorReason reason) {
            return new CallbackResult(false, reason);
        }

        public static CallbackResult success() {
            return new CallbackResult(true, null);
        }


        public CallbackResult(boolean succeeded, ErrorReason reason) {
            this.succeeded = succeeded;
            this.reason = reason;
        }

        public final boolean succeeded;

        public final ErrorReason reason;
    }

    /**
     * Interface fields are implicitly public static final, so each constant is one shared instance
     * and can be compared by identity.
     */
    ErrorReason invalidSource = new ErrorReason("invalid_source");

    ErrorReason notSupported = new ErrorReason("not_support");
}
