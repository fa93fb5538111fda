package camera.state;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.core.SKCaptureFailure;

/** Told how a capture ends: completed, failed or cancelled. */
public interface CaptureListener {

    void onCaptureCompleted(@NonNull CaptureResult result);

    void onCaptureFailed(@NonNull SKCaptureFailure failure);

    void onCaptureCancelled();
}
