/*
 * Long-click handler deferring to WebCtrlLayer.shouldInterceptView; a true result consumes the
 * long click.
 */
package app.player.overlay;

import android.view.View;

import com.bririlin.scank.player.layers.WebCtrlLayer;

public final class WebLongClickListener implements View.OnLongClickListener {
	@Override
	public final boolean onLongClick(View view) {
		return WebCtrlLayer.shouldInterceptView(view);
	}
}
