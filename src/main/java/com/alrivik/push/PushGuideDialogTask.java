/*
 * Builds and shows the push guide dialog, then records an exposure event for it. A null or blank
 * title or message falls back to the PushGuideConfig defaults. Clicks and cancels are passed on,
 * together with the scene, to AppBarOffsetListener.
 */
package com.alrivik.push;

import android.content.Context;
import android.content.DialogInterface;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.ProDialog2;

import java.util.HashMap;

import kotlin.text.StringsKt;

import pushguide.PushGuideConfig;
import stat.StatEvent;
import app.camera.contract.StrUtil;
import fv2.KeyValueStore;

public final class PushGuideDialogTask implements Runnable {
	public final Context context;
	public final String message;
	public final String scene;
	public final String title;

	public PushGuideDialogTask(String title, String message, String scene, Context context) {
		this.title = title;
		this.message = message;
		this.scene = scene;
		this.context = context;
	}

	@Override
	public final void run() {
		String text;
		ProDialog2 newDialog = new ProDialog2(context, false, false);
		text = this.title;
		// isBlank also treats whitespace-only text as blank, so a title of "  " uses the default
		// title.
		if (text == null || StringsKt.isBlank(text)) {
			newDialog.setTitleText(PushGuideConfig.getInstance().getDefaultTitle());
		} else {
			newDialog.setTitleText(text);
		}
		text = this.message;
		if (text == null || StringsKt.isBlank(text)) {
			newDialog.setContentText(PushGuideConfig.getInstance().getDefaultMessage());
		} else {
			newDialog.setContentText(text);
		}
		newDialog.setButtonTexts("前往开启", "下次再说");
		newDialog.setOnClickListener(new PushGuideDialogClickListener(this.context, this.scene));
		newDialog.setOnCancelListener((DialogInterface dialog) -> AppBarOffsetListener.handleDialogCancel(this.scene, dialog));
		newDialog.show();
		HashMap<String, String> hashMap = new HashMap<>();
		// The count is only read here, never incremented. Its key is the scene plus a suffix:
		// scene "home" reads home_notification_check_trigger_count, defaulting to 0.
		int g = KeyValueStore.getInt(this.scene + "_notification_check_trigger_count", 0);
		hashMap.put("scene", this.scene);
		hashMap.put("trigger_count", String.valueOf(g));
		// The exposure event is sent after show() and is tagged with the scene and the trigger
		// count.
		StatAgent.onExposure(StatEvent.create("page_a2s0k_pushguide", "popup_display", StrUtil.buildSpm("a2s0k", "pushguide", "popup", "display"), "pushguide"), hashMap);
	}
}
