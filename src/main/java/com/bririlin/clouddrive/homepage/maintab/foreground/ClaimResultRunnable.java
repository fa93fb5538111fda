/*
 * Runs after a claim attempt: shows a short toast whose text depends on whether the claim
 * succeeded and, only on success, asks MemberModel to refresh member info.
 */
package com.bririlin.clouddrive.homepage.maintab.foreground;

import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.ui.toast.ToastManager;

public final class ClaimResultRunnable implements Runnable {
    public final boolean claimed;

    public ClaimResultRunnable(boolean claimed) {
        this.claimed = claimed;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean claimed = this.claimed;
        ToastManager.getInstance().showToast(claimed ? "领取成功" : "领取失败", ToastManager.LENGTH_SHORT);
        // Refresh only after a successful claim; a failed claim just shows the failure toast.
        if (claimed) {
            UserInfoProxy.getInstance().getClass();
            MemberModel.getInstance().refreshMemberInfo(false, null);
        }
    }
}
