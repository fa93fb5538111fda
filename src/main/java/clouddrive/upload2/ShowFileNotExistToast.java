/*
 * Runnable that shows a fixed toast text through ToastManager with a second argument of 1. Its
 * body is the same as ShowFileMissingToast's.
 */
package clouddrive.upload2;

import com.alrivik.ui.toast.ToastManager;

public final class ShowFileNotExistToast implements Runnable {
  public ShowFileNotExistToast() {
    super();
  }

  @Override
  public final void run() {
    ToastManager instance = ToastManager.getInstance();
    instance.showToast("\u6587\u4ef6\u4e0d\u5b58\u5728", 1);
  }
}
