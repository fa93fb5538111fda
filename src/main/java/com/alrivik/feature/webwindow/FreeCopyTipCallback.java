/*
 * Shows the free-copy tip string as a toast when the received result is false; a true result does
 * nothing.
 */
package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class FreeCopyTipCallback implements ValueCallback {

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // obj must be a non-null Boolean, or the cast and unboxing throw.
        if (!((Boolean) obj).booleanValue()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.free_copy_tip), 0);
        }
    }
}
