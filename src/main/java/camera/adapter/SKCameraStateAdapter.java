/*
 * Takes a snapshot of a CameraX CameraState as SKCameraState. The constructor copies the type and
 * wraps any error once, and the getters return those stored values.
 */
package camera.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraState;

import com.bririlin.skcamera.core.SKCameraState;

/**
 * CameraState 适配器
 * 将 CameraX 的 CameraState 适配到 SKCameraState 抽象类
 */
public class SKCameraStateAdapter extends SKCameraState {
    @NonNull
    private final Type type;
    @Nullable
    private final ErrorInfo error;
    public SKCameraStateAdapter(@NonNull CameraState state) {

        CameraState.Type cameraType = state.d();
        switch (cameraType) {
            case OPEN:
                this.type = Type.OPEN;
                break;
            case OPENING:
                this.type = Type.OPENING;
                break;
            case PENDING_OPEN:
                this.type = Type.PENDING_OPEN;
                break;
            case CLOSING:
                this.type = Type.CLOSING;
                break;
            // CLOSED and any type not listed fall to CLOSED, so an unlisted CameraX type reads as
            // closed.
            case CLOSED:
            default:
                this.type = Type.CLOSED;
                break;
        }

        
        // Null means no error, which getError then returns; otherwise state.c() is called a second
        // time to build the wrapper.
        if (state.c() != null) {
            this.error = new ErrorAdapter(state.c());
        } else {
            this.error = null;
        }
    }
    
    @Nullable
    @Override
    public ErrorInfo getError() {
        return error;
    }
    
    @NonNull
    @Override
    public Type getType() {
        return type;
    }

    /**
     * Forwards the throwable and error code from the wrapped StateError on each call.
     */
    public static class ErrorAdapter extends ErrorInfo {
        @NonNull
        private final CameraState.StateError cameraError;
        public ErrorAdapter(@NonNull CameraState.StateError error) {
            this.cameraError = error;
        }
        
        @Nullable
        @Override
        public Throwable getThrowable() {
            return cameraError.c();
        }
        
        @SuppressLint("WrongConstant")
        @Override
        public int getErrorCode() {
            // Returns the raw int from cameraError.d() unchanged, with no mapping to other
            // constants.
            return cameraError.d();
        }
    }
}
