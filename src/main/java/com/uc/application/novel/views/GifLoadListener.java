/*
 * Loader listener that shows the first bitmap, marks the view loaded, runs the caller's callback,
 * then submits a GifDecodeTask for the disk-cached file so the static image can be replaced by an
 * animation. Each result is first matched against the view's currentUrl, so only the latest
 * loadGif request is applied.
 */
package com.uc.application.novel.views;

import image.loading.ImageLoadCallback;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

class GifLoadListener extends SimpleImageLoadingListener implements ImageLoadCallback {
  final GifImageLoaderView imageView;
  final Runnable callback;

  GifLoadListener(GifImageLoaderView imageView, Runnable callback) {
    this.imageView = imageView;
    this.callback = callback;
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    // Clearing currentUrl lets a later loadGif with this URL request it again.
    if (TextUtils.equals(imageUri, GifImageLoaderView.getCurrentUrl(imageView))) {
      GifImageLoaderView.setCurrentUrl(imageView, null);
    }
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    GifImageLoaderView v = imageView;
    if (TextUtils.equals(imageUri, GifImageLoaderView.getCurrentUrl(v))
        && loadedImage != null && !loadedImage.isRecycled()) {
      v.setImageBitmap(loadedImage);
      GifImageLoaderView.setLoaded(v, true);
      if (callback != null) {
        callback.run();
      }
      // decode the cached file as an animated GIF in the background
      File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
      GifLoadTag tag = new GifLoadTag(this, imageUri);
      // No decode is attempted when the cache holds no regular file for the URL; the bitmap stays
      // as shown.
      if (file.isFile()) {
        GifDecodeTask runnable = new GifDecodeTask(v, file, tag);
        ThreadManager.execute(runnable);
      }
      return;
    }
    // Reached on a URL mismatch or on a missing or recycled bitmap; clearing currentUrl makes the
    // next loadGif start a new request.
    GifImageLoaderView.setCurrentUrl(v, null);
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {

  }
}
