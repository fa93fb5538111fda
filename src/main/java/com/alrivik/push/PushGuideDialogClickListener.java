/*
 * Routes every click on the push guide dialog, with the stored context and scene, to
 * AppBarOffsetListener.handleDialogClick, and returns false for every click.
 */
package com.alrivik.push;

import android.content.Context;

import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;

public final class PushGuideDialogClickListener implements ProDialogClickListener {
	public final Context context;
	public final String scene;

	public PushGuideDialogClickListener(Context context, String scene) {
		this.context = context;
		this.scene = scene;
	}

	@Override
	public final boolean onDialogClick(ProDialog3 proDialog3, int which, Object obj) {
		AppBarOffsetListener.handleDialogClick(this.context, this.scene, proDialog3, which, obj);
		return false;
	}
}
