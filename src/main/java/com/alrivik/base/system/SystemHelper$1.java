/*
 * Runnable that asks the media scanner to index one file, taking its URI from the first location
 * that exists: the path under /mnt, then the path itself, and otherwise the path parsed as a URI
 * string.
 */
package com.alrivik.base.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import logging.Logger2;

class SystemHelper$1 implements Runnable {
	final Context context;
	final String path;

	SystemHelper$1(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	@Override
	public void run() {
		String strPath = path;
		Context contextFinal = context;
		// A null context makes the task do nothing.
		if (contextFinal != null) {
			try {
				Uri likeUri;
				// For the path "sdcard/a.jpg" this checks /mnt/sdcard/a.jpg first.
				File file = new File("/mnt/" + strPath);
				if (!file.exists()) { // /mnt 下不存在时改用原路径
					File my = new File(strPath);
					if (!my.exists()) {
						likeUri = Uri.parse(strPath);
					} else {
						likeUri = Uri.fromFile(my);
					}
				} else {
					likeUri = Uri.fromFile(file);
				}
				contextFinal.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, likeUri));
			} catch (Exception e) {
				Logger2.e(e.toString());
			}
		}
	}
}
