/*
 * Callback that receives the URIs chosen for sharing and either reports false for an empty list or
 * opens a share chooser and reports true. The intent it was built with gets the URIs as a stream
 * extra, the MIME type, a ClipData holding every URI and the read-grant flag. Each app that
 * resolves the intent is also granted read access explicitly.
 */
package com.alrivik.base.system;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.ValueCallback;

import app.keyboard.AppContext;
import appcontext.AppContextHolder;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

class SystemHelper$3 implements ValueCallback<ArrayList<Uri>> {
	final ValueCallback callback;
	final Intent intent;
	final String mimeType;
	final String chooserTitle;

	SystemHelper$3(ValueCallback callback, Intent intent, String mimeType, String chooserTitle) {
		this.callback = callback;
		this.intent = intent;
		this.mimeType = mimeType;
		this.chooserTitle = chooserTitle;
	}

	@Override
	public void onReceiveValue(ArrayList<Uri> uris) {
		if (uris.isEmpty()) {
			callback.onReceiveValue(false);
		} else {
			intent.putParcelableArrayListExtra(intent.EXTRA_STREAM, uris);
			intent.setType(mimeType);
			// 把所有待分享的uri放入ClipData，并授予读取权限
			ClipData clipData = null;
			for (Uri uri : uris) {
				if (clipData == null) {
					// The first URI creates the ClipData and later ones are appended, so three
					// URIs give one clip of three items.
					clipData = ClipData.newRawUri("share_file", uri);
					continue;
				}
				clipData.addItem(new ClipData.Item(uri));
			}
			intent.setClipData(clipData);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Context applicationContex = AppContext.getContext();
			List<ResolveInfo> resInfos = applicationContex.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// Every app that can take the share gets read access to every URI.
			for (final Uri uri : uris) {
				for (ResolveInfo resInfo : resInfos) {
					// Example: three URIs and two matching apps make six grants.
					applicationContex.grantUriPermission(resInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			}
			Intent chooser;
			String title = StringUtils2.isEmpty(chooserTitle) ? "分享到" : chooserTitle;
			chooser = Intent.createChooser(intent, title);
			// The chooser is a separate intent, so the ClipData and the read flag are copied onto
			// it for the grant to reach the chosen app.
			chooser.setClipData(intent.getClipData());
			chooser.addFlags(intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
			AppContextHolder.getContext().startActivity(chooser);
			callback.onReceiveValue(true);
		}
	}
}
