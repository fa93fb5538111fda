/*
 * Converts CameraX zoom state, camera info and camera state into this app's types; every method
 * takes a nullable input and may return null.
 */
package camera.adapter;

import androidx.annotation.Nullable;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;

import com.bririlin.skcamera.core.SKCameraState;

import camera.state.CameraDeviceInfo;
import camera.state.ZoomState;

public interface CameraAdapterFactory {

	@Nullable
	ZoomState createZoomState(@Nullable androidx.camera.core.ZoomState state);

	@Nullable CameraDeviceInfo createCameraInfo(@Nullable CameraInfo info);

	@Nullable SKCameraState createCameraState(@Nullable CameraState state);
}
