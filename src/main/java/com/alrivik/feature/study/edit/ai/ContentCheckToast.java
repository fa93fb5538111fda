/*
 * Shows the content-check failure toast; StatusUpdateTask posts it after a short delay.
 */
package com.alrivik.feature.study.edit.ai;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

/**
 * 显示内容审核失败提示
 */
public class ContentCheckToast implements Runnable {
    @Override
    public void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.paper_edit_ai_check_fail), 0);
    }
}
