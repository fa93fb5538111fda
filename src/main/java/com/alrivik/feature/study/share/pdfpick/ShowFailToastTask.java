/*
 * Runnable that shows the common failure toast. PdfImagePickPresenter posts it to the UI thread
 * when the long-image merge throws.
 */
package com.alrivik.feature.study.share.pdfpick;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowFailToastTask implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PdfImagePickPresenter_63ca3e13), 0);
    }
}
