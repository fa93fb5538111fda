/*
 * Applies a chosen resolution when it has a play URL; otherwise it explains the failure with a
 * short toast.
 */
package com.alrivik.feature.video;

import android.text.TextUtils;

import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.ui.toast.ToastManager;

public final class ResolutionSelectionHandler implements BaseVideoViewPresenter.ResolutionCallback {
    public final BaseVideoViewPresenter presenter;

    public ResolutionSelectionHandler(BaseVideoViewPresenter p) {
        this.presenter = p;
    }

    @Override
    public final void onResolutionSelected(Resolution r, int resultCode) {
        BaseVideoViewPresenter p = presenter;
        p.getClass();
        if (!TextUtils.isEmpty(r.getPlayUrl())) {
            p.applyResolution(r);
        } else if (resultCode == 22001) {
            ToastManager.getInstance().showToast("文件违规，根据相关法律法规已屏蔽", 0);
        } else if (TextUtils.equals(r.getTranscodeStatus(), "transcoding")) {
            ToastManager.getInstance().showToast("视频转码中...", 0);
        } else if (TextUtils.equals(r.getTranscodeStatus(), "fail")) {
            ToastManager.getInstance().showToast("视频转码失败...", 0);
        } else {
            ToastManager.getInstance().showToast("视频地址获取失败...", 0);
        }
    }
}
