/*
 * Debug action for video sign-in that clears its daily limit through
 * CloudVideoSignInManager.clearDailyLimit, then shows a short confirmation toast without checking
 * any result.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.feature.clouddrive.signin.videosignin.CloudVideoSignInManager;
import com.alrivik.ui.toast.ToastManager;

import devapi.DebugAction;

public final class ClearVideoSignInLimitAction implements DebugAction {
    @Override
    public final void execute() {
        CloudVideoSignInManager.clearDailyLimit();
        ToastManager.getInstance().showToast("已清除视频签到本机限制", Toast.LENGTH_SHORT);
    }
}
