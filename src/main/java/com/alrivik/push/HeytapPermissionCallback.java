/*
 * Receives the result of a notification-permission request. Some failures post the in-app guide
 * dialog with the stored activity, title, message and scene. Both success and failure clear the
 * push manager's advance callback.
 */
package com.alrivik.push;

import android.app.Activity;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.INotificationPermissionCallback;
import com.ucweb.common.util.thread.ThreadManager;

public final class HeytapPermissionCallback implements INotificationPermissionCallback {
	final Activity activity;
	final String title;
	final String message;
	final String scene;

	HeytapPermissionCallback(Activity activity, String title, String message, String scene) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.scene = scene;
	}

	@Override
	public void onFail(int code, String msg) {
		// The guide is shown only for codes below 10 or exactly 2005; for example, code 7 shows it
		// and code 1500 does not.
		if (code < 10 || code == 2005) {
			ThreadManager.post(2, new PushGuideDialogTask(this.title, this.message, this.scene, this.activity));
		}
		HeytapPushManager.clearNotificationAdvanceCallback();
	}

	@Override
	public void onSuccess() {
		HeytapPushManager.clearNotificationAdvanceCallback();
	}
}
