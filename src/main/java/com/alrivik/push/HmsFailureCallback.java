/*
 * Falls back to the in-app guide dialog whenever the enable-notification task fails, posting a
 * PushGuideDialogTask built from the stored title, message, scene and activity; the exception's
 * details are not used.
 */
package com.alrivik.push;

import android.app.Activity;

import com.ucweb.common.util.thread.ThreadManager;

import tasks.OnFailureListener;

public final class HmsFailureCallback implements OnFailureListener {
	public final Activity activity;
	public final String message;
	public final String scene;
	public final String title;

	public HmsFailureCallback(Activity activity, String title, String message, String scene) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.scene = scene;
	}

	@Override
	public final void onFailure(Exception exc) {
		exc.getMessage();
		ThreadManager.post(2, new PushGuideDialogTask(this.title, this.message, this.scene, this.activity));
	}
}
