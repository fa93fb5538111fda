/*
 * Asks the HMS notification manager to enable notifications for the activity and attaches two
 * listeners that carry the same activity, title, message and scene. Success goes to
 * HmsResolutionCallback; failure goes to HmsFailureCallback, which posts the guide dialog.
 */
package com.alrivik.push;

import android.app.Activity;

import com.huawei.hms.push.plugin.notification.HmsNotificationManagerEx;

import tasks.Task;

public final class HmsEnableNotificationTask implements Runnable {
	public final Activity activity;
	public final String message;
	public final String scene;
	public final String title;

	public HmsEnableNotificationTask(Activity activity, String title, String message, String scene) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.scene = scene;
	}

	@Override
	public final void run() {
		Task task = HmsNotificationManagerEx.getInstance(this.activity).enableNotification();
		task.addOnSuccessListener(new HmsResolutionCallback(this.activity, this.title, this.message, this.scene));
		task.addOnFailureListener(new HmsFailureCallback(this.activity, this.title, this.message, this.scene));
	}
}
