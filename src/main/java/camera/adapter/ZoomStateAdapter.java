/*
 * ZoomStateBase whose hasLinearZoom answers from the wrapped z_2 object's c() on every call.
 */
package camera.adapter;

import androidx.camera.core.z_2;

import camera.state.ZoomStateBase;

public class ZoomStateAdapter extends ZoomStateBase {

	private final z_2 cameraControl;

	public ZoomStateAdapter(z_2 cameraControl) {
		this.cameraControl = cameraControl;
	}

	@Override
	public boolean hasLinearZoom() {
		return this.cameraControl.c();
	}

}
