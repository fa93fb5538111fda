/*
 * Runnable that shows one common toast with a fixed string resource; CompleteTask posts it to the
 * UI thread when combining throws.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class BaseMetaCache implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_ea5a9071), 0);
    }
}
