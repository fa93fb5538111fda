/*
 * Runnable posted to the UI thread once a fast download task has been created. When no listener is
 * registered it shows a toast; otherwise it passes the stored task and URL to every registered
 * listener's onStart.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import com.alrivik.ui.toast.ToastManager;

import videotask.VideoCacheTask;

public final class CallbackNotifier implements Runnable {
   public final VideoCacheTask task;
   public final String url;

   public CallbackNotifier(VideoCacheTask task, String url) {
      this.task = task;
      this.url = url;
   }

   @Override
   public final void run() {
      if (LordeRaManager.getListeners().isEmpty()) {
         ToastManager.getInstance().showToast("高速下载任务已启动", 1);
      } else {
         for (LordeRaManager.DownloadListener2 download : LordeRaManager.getListeners()) {
            download.onStart(this.task, this.url);
         }

      }
   }
}
