/*
 * Forwards CameraX capture callbacks to a CaptureListener: cancellation passes straight through,
 * completion reports a CaptureResult and failure reports an SKCaptureFailure.
 */
package camera.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureFailure;
import androidx.camera.core.impl.CameraCaptureResult;

import com.bririlin.skcamera.core.SKCaptureFailure;

import camera.state.CaptureListener;
import camera.state.CaptureResult;

/**
 * CaptureCallback 适配器
 * 将 CameraX 的 CameraCaptureCallback 适配到 CaptureListener 接口
 */
@SuppressLint("RestrictedApi")
public class CaptureCallbackAdapter extends CameraCaptureCallback {
    @NonNull
    private final CaptureListener listener;
    
    public CaptureCallbackAdapter(@NonNull CaptureListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onCaptureCancelled() {
        listener.onCaptureCancelled();
    }
    
    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureResult result) {
        result.h().getRequest();
        result.h();
        // The listener receives a new CaptureResult built with no arguments; no field of result is
        // copied into it.
        CaptureResult captureResult = new CaptureResult();
        listener.onCaptureCompleted(captureResult);
    }
    
    @Override
    public void onCaptureFailed(@NonNull CameraCaptureFailure failure) {
        // The first argument is always 1 and the text is String.valueOf of failure.a(), so the
        // code the listener sees is the same for every failure.
        SKCaptureFailure captureFailure = new SKCaptureFailure(1, String.valueOf(failure.a()));
        listener.onCaptureFailed(captureFailure);
    }
}
