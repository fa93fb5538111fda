/*
 * Default factory: each method returns null for null input and otherwise wraps the value in a new
 * adapter, so repeated calls give distinct objects.
 */
package camera.adapter;

import androidx.annotation.Nullable;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;

import com.bririlin.skcamera.core.SKCameraState;

import camera.state.CameraDeviceInfo;
import camera.state.ZoomState;

/**
 * CameraInfo 适配器工厂
 */
public class CameraAdapterFactoryImpl implements CameraAdapterFactory {


	@Nullable
	@Override
	public ZoomState createZoomState(@Nullable androidx.camera.core.ZoomState state) {
		if(state == null) return null;
		return new ZoomStateWrapper(state);
	}

	@Nullable
	@Override
	public CameraDeviceInfo createCameraInfo(@Nullable CameraInfo info) {
		if(info == null) return null;
		// Passes itself in, so the wrapper's zoom and state streams are converted by this same
		// factory.
		return new CameraInfoWrapper(info,this);
	}
	
	@Nullable
	@Override
	public SKCameraState createCameraState(@Nullable CameraState state) {
		if(state == null) return null;
		return new SKCameraStateAdapter(state);
	}
}
