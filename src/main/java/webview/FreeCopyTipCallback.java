/*
 * Shows the free_copy_tip toast when it receives false and does nothing on true; the value is cast
 * to Boolean without a check, so a null or non-Boolean value throws.
 */
package webview;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class FreeCopyTipCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        if (!((Boolean) obj)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.free_copy_tip), 0);
        }
    }
}
