/*
 * Runnable that resolves the cache path for a path and name, then posts a GlideLoadTask onto the
 * view. That task then runs on the view's message queue with the local path as its URL.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import cache.CacheManager;
import com.alrivik.feature.tinyapp.ad.widget.RoundCornerImageView;

public final class LoadRoundCornerImageTask implements Runnable {
   private final String path;
   private final String name;
   private final RoundCornerImageView view;
   private final AssetMoreDialog callback;

   public LoadRoundCornerImageTask(String path, String name, RoundCornerImageView view, AssetMoreDialog callback) {
      this.path = path;
      this.name = name;
      this.view = view;
      this.callback = callback;
   }

   @Override
   public final void run() {
      String localPath = CacheManager.getInstance().getLocalPath(this.path, this.name, false);
      AssetMoreDialog dialog = this.callback;
      RoundCornerImageView view = this.view;
      // No existence check is made here, unlike in LoadImageUrlTask, so Glide is asked to load the
      // resolved path even if nothing is cached there.
      view.post(new GlideLoadTask(dialog, localPath, view));
   }
}
