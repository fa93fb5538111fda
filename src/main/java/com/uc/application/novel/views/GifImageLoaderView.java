/*
 * GIF view that loads its image through the shared Universal Image Loader instance, with memory
 * and disk caching. loadGif records the requested URL in currentUrl and hands a GifLoadListener to
 * the loader. The listener and GifDecodeTask read and reset currentUrl and loaded through the
 * static accessors, so a result is ignored once a newer URL has been requested. preload fills the
 * same caches without a listener.
 */
package com.uc.application.novel.views;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

public class GifImageLoaderView extends GifImageView {
  /**
   * One options object shared by preload and loadGif, so both use the same cache settings.
   */
  private static final DisplayImageOptions displayOptions;
  private boolean loaded;
  private String currentUrl;

  static {
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.cacheInMemory(true);
    builder.cacheOnDisk(true);
    displayOptions = builder.build();
  }

  public GifImageLoaderView(Context context) {
    super(context);
  }

  public GifImageLoaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GifImageLoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public GifImageLoaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  static String getCurrentUrl(GifImageLoaderView view) {
    return view.currentUrl;
  }

  static void setCurrentUrl(GifImageLoaderView view, String url) {
    view.currentUrl = url;
  }

  static void setLoaded(GifImageLoaderView view, boolean loaded) {
    view.loaded = loaded;
  }

  public static void preload(String url) {
    ImageLoader imageLoader = ImageLoader.getInstance();
    imageLoader.loadImage(url, null, displayOptions, null, null);
  }

  public void loadGif(String url, Runnable listener) {
    // A repeat of the current URL never starts a new load; its listener runs at once if that load
    // already completed, and otherwise this call's listener is not kept.
    if (TextUtils.equals(url, currentUrl)) {
      if (loaded) {
        if (listener != null) {
          listener.run();
        }
      }
      return;
    } else {
      // A different URL resets loaded, so an earlier completion cannot mark this request as done.
      loaded = false;
    }
    currentUrl = url;
    ImageLoader imageLoader = ImageLoader.getInstance();
    GifLoadListener imageLoadingListener = new GifLoadListener(this, listener);
    imageLoader.loadImage(url, null, displayOptions, imageLoadingListener, null);
  }

  /**
   * Marker type with no methods; GifDecodeTask reads it as a GifLoadTag.
   */
  interface DrawableCallback {

  }
}
