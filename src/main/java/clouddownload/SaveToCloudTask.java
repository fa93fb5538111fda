/*
 * Builds a save-to-cloud bundle for one video and posts it on the MessageBus as
 * MSG_SAVE_TO_CLOUD_DRIVE. The cookie comes from the CookieManager for the url, and SaveToManager
 * builds the bundle. Three extra keys then record the display mode, page type and entry name.
 */
package clouddownload;

import android.os.BaseBundle;
import android.text.TextUtils;

import messaging.MessageBus;

import com.uc.webview.export.CookieManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.ucweb.common.util.msg.MessageDef;

public final class SaveToCloudTask implements Runnable {
	public final String source;
	public final String url;
	public final String title;
	public final String path;
	public final String referer;
	public final boolean fullscreen;

	public SaveToCloudTask(String source, String url, String title, String path, String referer, boolean fullscreen) {
		this.source = source;
		this.url = url;
		this.title = title;
		this.path = path;
		this.referer = referer;
		this.fullscreen = fullscreen;
	}

	@Override
	public final void run() {
		// A null or empty url skips the cookie lookup and sends an empty cookie instead.
		String cookie = TextUtils.isEmpty(url)
			? ""
			: CookieManager.getInstance().getCookie(url);

		BaseBundle extras = SaveToManager.buildSaveToBundle("save_to", source, cookie, title, url,
			path, referer, "", false, 4);
		extras.putString("mode", fullscreen ? "fullscreen" : "normal");
		extras.putString("page_type", "kkvideo_down");
		extras.putString("entry_name", "fast_download");

		// The two zeros fill the message's int arguments; the bundle travels as its object.
		MessageBus.getInstance().sendMessage(MessageDef.MSG_SAVE_TO_CLOUD_DRIVE, 0, 0, extras);
	}
}
