/*
 * Stands in for CameraX (androidx.camera), which is served only by Google's Maven and can't be
 * had here. A plain device stand-in: this build has no camera, so the provider lists none and
 * nothing opens. Only the members the app calls, under the names it calls them by.
 */
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Where a camera is in its open/close cycle, with the error that brought it there. */
public final class CameraState {

    public enum Type {
        PENDING_OPEN,
        OPENING,
        OPEN,
        CLOSING,
        CLOSED
    }

    @NonNull
    private final Type type;
    @Nullable
    private final StateError error;

    public CameraState(@NonNull Type type, @Nullable StateError error) {
        this.type = type;
        this.error = error;
    }

    /** The error of this state; null when there is none. */
    @Nullable
    public StateError c() {
        return error;
    }

    @NonNull
    public Type d() {
        return type;
    }

    /** An error a camera state carries: its code and the cause, if known. */
    public static final class StateError {
        private final int code;
        @Nullable
        private final Throwable cause;

        public StateError(int code, @Nullable Throwable cause) {
            this.code = code;
            this.cause = cause;
        }

        @Nullable
        public Throwable c() {
            return cause;
        }

        public int d() {
            return code;
        }
    }
}
