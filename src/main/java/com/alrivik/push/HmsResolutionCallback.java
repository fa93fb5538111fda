/*
 * Handles success of the enable-notification task by launching the resolution carried in the
 * returned NotificationStatus from the stored activity.
 */
package com.alrivik.push;

import android.app.Activity;
import android.content.IntentSender;

import com.huawei.hms.push.plugin.notification.NotificationStatus;
import com.ucweb.common.util.thread.ThreadManager;

import tasks.OnSuccessListener;

public final class HmsResolutionCallback implements OnSuccessListener {
	public final Activity activity;
	public final String message;
	public final String scene;
	public final String title;

	public HmsResolutionCallback(Activity activity, String title, String message, String scene) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.scene = scene;
	}

	@Override
	public final void onSuccess(Object obj) {
		NotificationStatus notificationStatus = (NotificationStatus) obj;
		Activity currentActivity = this.activity;
		// A null status does nothing, and no guide dialog is shown.
		if (notificationStatus != null) {
			try {
				// The status's return code serves as the request code for the result.
				notificationStatus.startResolutionForResult(currentActivity, notificationStatus.getRetCode());
			} catch (IntentSender.SendIntentException e) {
				e.getMessage();
				ThreadManager.post(2, new PushGuideDialogTask(this.title, this.message, this.scene, currentActivity));
			}
		}
	}
}
