/*
 * Receives the header colour extraction result and stores the mask flag and status colour on the
 * page. It then re-applies the page skin and finally forwards the same values to an optional
 * callback, so that callback already sees the page updated.
 */
package com.norveza.platform.community.quark.circle.detail;

import com.norveza.platform.community.quark.circle.detail.helper.CircleDetailHeaderColorHelper;

/**
 * 封装header身上颜色的提取事件
 */

class CircleDetailHeaderColorListener implements CircleDetailHeaderColorHelper.ColorExtractCallback{

    final CircleDetailPage page;
    final CircleDetailHeaderColorHelper.ColorExtractCallback callback;

    CircleDetailHeaderColorListener(CircleDetailPage page,CircleDetailHeaderColorHelper.ColorExtractCallback cb){
        this.page = page;
        this.callback = cb;
    }

    @Override
    public void onColorResult(boolean maskVisible, int statusColor) {
        page.maskVisible = maskVisible;
        page.statusColor = statusColor;
        page.applySkinMode();
        // The forwarded callback is optional; when it is null, only the page is updated.
        if(callback != null){
            callback.onColorResult(maskVisible , statusColor);
        }
    }
}
