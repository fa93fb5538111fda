/*
 * Debug action that calls CloudSignInManager.clearAll and then shows a short confirmation toast;
 * nothing is checked in between.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.feature.clouddrive.signin.CloudSignInManager;
import com.alrivik.ui.toast.ToastManager;

import devapi.DebugAction;

public final class ClearSignInLimitAction implements DebugAction {
    @Override
    public final void execute() {
        CloudSignInManager.clearAll();
        ToastManager.getInstance().showToast("已清除本机限制", Toast.LENGTH_SHORT);
    }
}
