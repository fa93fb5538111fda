/*
 * Adapts a RefluxCallback result to an ActionCallback. onSuccess reports false with the content.
 * onFailure copies its platform argument to the clipboard, reports true with it and shows a fixed
 * toast; the callback must be non-null.
 */
package app.bridge.js;

import com.alrivik.ui.toast.ToastManager;

import app.share2.RefluxCallback;
import app.clipboard.ClipboardHelper;
import bookshelf.ActionCallback;

public class PasswordCopyListener implements RefluxCallback {
    final ActionCallback callback;

    PasswordCopyListener(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token, String content) {
        callback.onResult(false, content);
    }

    @Override
    public void onFailure(String platform, String text) {
        ClipboardHelper.getInstance().setText(platform);
        callback.onResult(true, platform);
        ToastManager.getInstance().showToast("口令复制成功", 0);
    }
}
