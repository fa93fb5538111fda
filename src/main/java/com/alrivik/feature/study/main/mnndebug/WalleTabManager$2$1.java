/*
 * A Runnable that shows one toast from a string resource; WalleTabManager$2 posts it when the
 * perspective result has no output_image.
 */
package com.alrivik.feature.study.main.mnndebug;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public class WalleTabManager$2$1 implements Runnable {
    @Override
    public void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.WalleTabManager_52e7fb5b), 1);
    }
}
