/*
 * Turns account updates into the member window's account view: both callbacks build a
 * VipAccountInfo from a nickname, avatar URL and member flag and pass it to the view returned by
 * NovelMemberWindow.getAccountView. onAccountInfoChanged takes the member flag from the engine's
 * session service, while onSessionChanged reads it from the session object itself. A null argument
 * is ignored by both, leaving the view unchanged.
 */
package com.uc.application.novel.vip;

import account.AccountInfo;
import account.AccountInfoCallback;
import auth.sms.AccountBridge;
import com.uc.application.novel.adapter.NovelSDKEngine;
import vipmodel.VipAccountInfo;

class NovelMemberAccountListener implements AccountInfoCallback {
    final NovelMemberWindow memberWindow;

    NovelMemberAccountListener(NovelMemberWindow window) {
        this.memberWindow = window;
    }

    @Override
    public void onAccountInfoChanged(AccountInfo info) {
        if (info != null) {
            NovelMemberWindow.getAccountView(this.memberWindow).setAccountInfo(
                    toVipAccountInfo(info.getNickname(), info.getAvatarUrl(), NovelSDKEngine.getInstance().getSessionService().isVip()));
        }
    }

    /** Shows the session's account (nickname, avatar, member state) in the account view. */
    void onSessionChanged(AccountBridge session) {
        if (session != null) {
            NovelMemberWindow.getAccountView(this.memberWindow).setAccountInfo(
                    toVipAccountInfo(session.getNickname(), session.getAvatarUrl(), session.isVip()));
        }
    }

    /**
     * When vip is false no status is set, so the object keeps VipAccountInfo's default status;
     * only a true flag sets STATUS_ACTIVE.
     */
    private static VipAccountInfo toVipAccountInfo(String nickname, String avatarUrl, boolean vip) {
        VipAccountInfo vipInfo = new VipAccountInfo();
        vipInfo.setNickname(nickname);
        vipInfo.setAvatarUrl(avatarUrl);
        if (vip) {
            vipInfo.setVipStatus(VipAccountInfo.STATUS_ACTIVE);
        }
        return vipInfo;
    }
}
