/*
 * Reports the result of a CMS update check as a toast: a success message, or a failure message
 * that includes only the error code and is shown with the larger duration value.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.alrivik.ui.toast.ToastManager;

class CmsUpdateToastCallback implements CMSUpdateCallback {
    @Override
    public void onComplete() {
        ToastManager.getInstance().showToast("更新成功", 3000);
    }

    @Override
    public void onFail(String code, String msg) {
        ToastManager.getInstance().showToast("更新失败：" + code, 5000);
    }

    public CmsUpdateToastCallback() {}
}
