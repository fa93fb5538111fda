/*
 * Shows a short toast for the claim outcome. On success it also asks MemberModel to refresh member
 * info, so the new reward shows up. ClaimRewardTask posts it to the UI thread.
 */
package com.bririlin.clouddrive.homepage.maintab.foreground;

import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.ui.toast.ToastManager;

public final class ClaimResultToast implements Runnable {
    public final boolean success;

    public ClaimResultToast(boolean success) {
        this.success = success;
    }

    @Override
    public final void run() {
        // The toast text is chosen only by the success flag; no error detail reaches this class.
        ToastManager.getInstance().showToast(this.success ? "领取成功" : "领取失败", ToastManager.LENGTH_SHORT);
        if (this.success) {
            UserInfoProxy.getInstance();
            MemberModel.getInstance().refreshMemberInfo(false, null);
        }
    }
}
