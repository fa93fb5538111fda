package com.bririlin.skcamera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The state of the study camera, independent of the camera library: where the camera is in its
 * open/close cycle and the error that brought it there, if any. The camera adapters make it from
 * the library's own state.
 */
public abstract class SKCameraState {

    /** Where the camera is in its open/close cycle. */
    public enum Type {
        PENDING_OPEN,
        OPENING,
        OPEN,
        CLOSING,
        CLOSED
    }

    @NonNull
    public abstract Type getType();

    /** The error of this state; null when there is none. */
    @Nullable
    public abstract ErrorInfo getError();

    /** An error that a camera state carries. */
    public abstract static class ErrorInfo {

        @Nullable
        public abstract Throwable getThrowable();

        public abstract int getErrorCode();

        @Override
        public String toString() {
            return "ErrorInfo{code=" + getErrorCode() + ", throwable=" + getThrowable() + "}";
        }
    }

    @Override
    public String toString() {
        return "SKCameraState{type=" + getType() + ", error=" + getError() + "}";
    }
}
