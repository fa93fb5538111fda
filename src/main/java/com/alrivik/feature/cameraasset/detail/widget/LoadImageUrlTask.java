/*
 * Runnable that looks up the local cache path for an image URL and, only if a file exists there,
 * hands binding that file into the item view to ThreadManager. When the file is missing, the task
 * does nothing.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import cache.CacheManager;
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioUtils;
import com.ucweb.common.util.thread.ThreadManager;
import app.filetype.FileHashUtils;

public final class LoadImageUrlTask implements Runnable {
   private final String url;
   private final AssetImageItemView view;

   public LoadImageUrlTask(String url, AssetImageItemView view) {
      this.url = url;
      this.view = view;
   }

   @Override
   public final void run() {
      int defaultValue = AssetImageItemView.DEFAULT_VALUE;
      CacheManager cacheManager = CacheManager.getInstance();
      LanvoVioUtils utils = LanvoVioUtils.INSTANCE;
      String url = this.url;
      // The first argument is whatever getDropLastUrl returns for the URL, the second is the URL
      // itself, and false is passed as the third.
      String localPath = cacheManager.getLocalPath(utils.getDropLastUrl(url), url, false);
      if (FileHashUtils.isFileExists(localPath)) {
         AssetImageItemView view = this.view;
         // The bind is posted rather than run here. The view and path are captured as effectively
         // final locals so the lambda can use them.
         ThreadManager.post(2, () -> AssetImageItemView.bindLocalImage(view, localPath));
      }
   }
}
