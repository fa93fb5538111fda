/*
 * Shows one common toast with a fixed string resource and 0 as the second argument;
 * LongImageMergeRunnable hands it to runOnUiThread when merging throws.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class CombineFailToastRunnable implements Runnable {
    @Override
    public void run() {
        // 合成失败提示
        ToastManager.getInstance().showCommonToast(
                ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_ea5a9071),
                0
        );
    }
}
