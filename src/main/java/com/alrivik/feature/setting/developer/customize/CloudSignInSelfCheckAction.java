/*
 * Runs the cloud video sign-in self check on the caller's thread and shows a short toast with the
 * outcome. On failure, the toast points to the CloudSignIn log.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.feature.clouddrive.signin.videosignin.CloudVideoSignInSelfCheck;
import com.alrivik.ui.toast.ToastManager;

public final class CloudSignInSelfCheckAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        boolean ok = CloudVideoSignInSelfCheck.INSTANCE.runSelfCheck();
        ToastManager.getInstance().showToast(ok ? "自检通过" : "自检失败，详见 CloudSignIn 日志", Toast.LENGTH_SHORT);
    }
}
