/*
 * Runnable that calls UploadHandler.clearUploadCache, so the call can be posted to a thread or
 * handler.
 */
package clouddrive.upload2;

import com.alrivik.feature.clouddrive.upload.UploadHandler;

public final class ClearUploadCacheRunnable implements Runnable {
  public ClearUploadCacheRunnable() {
    super();
  }

  @Override
  public final void run() {
    UploadHandler.clearUploadCache();
  }
}
