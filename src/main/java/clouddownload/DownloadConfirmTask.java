/*
 * Runnable that, depending on showToast, either updates the save directory text of an existing
 * dialog or builds and shows a new LordeRaDialog.
 */
package clouddownload;

import android.content.Context;

import videotask.VideoCacheTask;

import lordera.dialog.LordeRaDialog;

public final class DownloadConfirmTask implements Runnable {
	public final boolean showToast;
	public final LordeRaDialog dialog;
	public final String tip;
	public final Context context;
	public final VideoCacheTask callback;
	public final boolean fullscreen;
	public final LordeRaDialog.RetryParams listener;

	public DownloadConfirmTask(boolean showToast, LordeRaDialog dialog, String tip,
	                    Context context, VideoCacheTask callback, boolean fullscreen,
	                    LordeRaDialog.RetryParams listener) {
		this.showToast = showToast;
		this.dialog = dialog;
		this.tip = tip;
		this.context = context;
		this.callback = callback;
		this.fullscreen = fullscreen;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// When true, only dialog and tip are used. When false, dialog is never touched and may be
		// null, and tip is ignored, while context, callback, fullscreen and listener go into the
		// new dialog.
		if (showToast) {
			dialog.updateSaveDir(tip);
		} else {
			LordeRaDialog lordeRaDialog = new LordeRaDialog(context, callback, fullscreen, listener);
			lordeRaDialog.show();
		}
	}
}
