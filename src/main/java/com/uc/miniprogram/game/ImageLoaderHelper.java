/*
 * Loads a remote icon into an ImageView through Universal Image Loader, using one display-options
 * object built once in the static initializer. An empty URL clears the view's drawable instead of
 * loading. A load starts only when UrlChecker does not skip the URL and the loader's check passes.
 * A successful load removes the view's background.
 */
package com.uc.miniprogram.game;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import image.loading.ImageLoadCallback;
import imagetarget.ImageViewTarget;
import urlcheck.UrlChecker;

public class ImageLoaderHelper {


	private static final DisplayImageOptions displayOptions;

	static {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.t();
		builder.v();
		displayOptions = builder.build();
	}

	public static void loadImage(String iconUrl, ImageView iconImageView) {
		// Null and empty URLs both land here, and the view itself may be null, so it is checked
		// before clearing.
		if (TextUtils.isEmpty(iconUrl)) {
			if (iconImageView != null) {
				iconImageView.setImageDrawable(null);
			}
			return;
		}

		ImageLoadCallback listener = new ImageLoadCallback() {
			@Override
			public void onLoadingCancelled(String imageUrl, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUrl, View view, Bitmap bkmp) {
				// The background is cleared only once a bitmap arrives, so whatever background the
				// view had stays while loading and after a failure.
				if (view != null && bkmp != null) {
					view.setBackgroundDrawable(null);
				}
			}

			@Override
			public void onLoadingFailed(String imageUrl, View view,
			                            FailReason reason) {
			}
		};
		final ImageLoader loader = ImageLoader.getInstance();
		if (!UrlChecker.shouldSkip(iconUrl) && loader.i()) {
			loader.c(iconUrl, iconUrl, new ImageViewTarget(iconImageView), displayOptions,
					listener, null);
		}
	}
}
