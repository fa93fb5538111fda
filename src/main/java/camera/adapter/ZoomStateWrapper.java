/*
 * Presents a CameraX ZoomState as this app's ZoomState; the three ratio getters forward to a(),
 * b() and c() of the wrapped object on each call, with nothing cached.
 */
package camera.adapter;

import camera.state.ZoomState;

public class ZoomStateWrapper implements ZoomState {

	private final androidx.camera.core.ZoomState zoomState;

	public ZoomStateWrapper(androidx.camera.core.ZoomState zoomState) {
		this.zoomState = zoomState;
	}

	@Override
	public float getZoomRatio() {
		return this.zoomState.a();
	}

	@Override
	public float getMaxZoomRatio() {
		return this.zoomState.b();
	}

	@Override
	public float getMinZoomRatio() {
		return this.zoomState.c();
	}
}
