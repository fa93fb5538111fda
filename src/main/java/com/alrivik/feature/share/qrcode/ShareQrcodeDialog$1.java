/*
 * Permission callback that saves the dialog's QR code and reports success.
 */
package com.alrivik.feature.share.qrcode;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import appcontext.AppContextHolder;

class ShareQrcodeDialog$1 implements ValueCallback<Boolean> {
    final ShareQrcodeDialog dialog;

    ShareQrcodeDialog$1(ShareQrcodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {
        // When the result is true, the code saves the QR image; when it is false, nothing happens.
        if (aBoolean) {
            String file = ShareQrcodeDialog.saveQrcodeToFile(dialog);
            // A null path means the save failed or the bitmap was gone, so there is no broadcast
            // and no toast.
            if (file == null) {
                return;
            }
            // Passes the saved file's path to ScreenHelper's sendBroadcast before showing the
            // success toast.
            ScreenHelper.sInstance.sendBroadcast(AppContextHolder.getAppContext(), file);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pic_save_sucess), 0);
        }
    }
}
