/*
 * Runnable that decodes a cached image file into a GifDrawable and, on success, hands a job to
 * ThreadManager.post that sets the drawable on the view only if the view still wants the same URL.
 */
package com.uc.application.novel.views;

import android.net.Uri;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

class GifDecodeTask implements Runnable {
  final File file;
  final GifImageLoaderView view;
  final GifImageLoaderView.DrawableCallback callback;

  GifDecodeTask(GifImageLoaderView view, File file, GifImageLoaderView.DrawableCallback callback) {
    this.view = view;
    this.file = file;
    this.callback = callback;
  }

  @Override
  public void run() {
    GifDrawable gifDrawable = null;
    Uri uri = Uri.fromFile(file);
    if (uri != null) {
      try {
        gifDrawable = new GifDrawable(view.getContext().getContentResolver(), uri);
      } catch (Throwable e) {
        // not decodable as a GIF; the static bitmap stays
      }
    }
    // Nothing is posted when decoding failed or no callback was given, so the bitmap set by
    // GifLoadListener stays.
    if (gifDrawable != null && callback != null) {
      final GifDrawable finalGifDrawable = gifDrawable;
      ThreadManager.post(2, new Runnable() {
        @Override
        public void run() {
          // The callback is read as a GifLoadTag to get the requested URL; comparing it with the
          // view's current URL drops results of loads that a newer loadGif replaced.
          GifLoadTag tag = (GifLoadTag) callback;
          GifLoadListener c = tag.listener;
          String current = GifImageLoaderView.getCurrentUrl(c.imageView);
          if (TextUtils.equals(tag.url, current)) {
            c.imageView.setImageDrawable(finalGifDrawable);
          }
        }
      });
    }
  }
}
