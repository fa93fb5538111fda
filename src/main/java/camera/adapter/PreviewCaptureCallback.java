/*
 * Forwards the h() value of each completed capture to a PreviewListener.
 */
package camera.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureResult;

import camera.preview.PreviewListener;
import camera.preview.PreviewListenerFactory;

@SuppressLint("RestrictedApi")
public class PreviewCaptureCallback extends CameraCaptureCallback {


	/**
	 * Each callback instance gets its own listener from PreviewListenerFactory, created once at
	 * construction and reused for every capture.
	 */
	private final PreviewListener captureListener = PreviewListenerFactory.create();

	@Override
	public void onCaptureCompleted(@NonNull CameraCaptureResult cameraCaptureResult) {
		this.captureListener.onCaptureResult(cameraCaptureResult.h());
	}
}
