/*
 * Runnable that shows a clickable toast with a fixed message and button text. A tap runs
 * OpenUploadPageListener, which routes to the upload transfer page.
 */
package clouddrive.upload2;

import com.alrivik.ui.toast.ToastManager;

/**
 * 展示文件上传开启的toast
 */
public final class UploadAddedToastRunnable implements Runnable {
  public UploadAddedToastRunnable() {
    super();
  }

  @Override
  public final void run() {
    ToastManager instance = ToastManager.getInstance();
    String text = "\u4e0a\u4f20\u4efb\u52a1\u5df2\u6dfb\u52a0";
    String buttonText = "\u53bb\u67e5\u770b";
    OpenUploadPageListener listener = new OpenUploadPageListener();
    instance.showClickableToast(text, buttonText, 1, listener);
  }
}
