/*
 * Pairs a GifLoadListener with the URL it loaded, so GifDecodeTask can check that this URL is
 * still current.
 */
package com.uc.application.novel.views;

class GifLoadTag implements GifImageLoaderView.DrawableCallback {
  final GifLoadListener listener;
  final String url;

  GifLoadTag(GifLoadListener listener, String url) {
    this.listener = listener;
    this.url = url;
  }
}
