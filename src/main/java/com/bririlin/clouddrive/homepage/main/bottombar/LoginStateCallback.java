/*
 * Receives user account info and refreshes the bottom bar's custom view with it. If the info is
 * null or incomplete, the view is refreshed with null instead. The login flag always comes from
 * the UserInfoProxy singleton, never from the received value.
 */
package com.bririlin.clouddrive.homepage.main.bottombar;

import android.webkit.ValueCallback;

import com.bririlin.clouddrive.homepage.model.UserAccountInfo;
import com.bririlin.clouddrive.homepage.model.UserInfoProxy;

import messageids.CloudDriveMsgIds;

import messaging.MessageBus;

public final class LoginStateCallback implements ValueCallback<UserAccountInfo> {
    public final CDHomePageBottomBarView bottomBarView;
    /**
     * When true, complete info is also broadcast on the message bus as a user-info-updated message
     * before the view is updated.
     */
    public final boolean magicParam;

    public LoginStateCallback(boolean magicParam, CDHomePageBottomBarView bottomBarView) {
        this.magicParam = magicParam;
        this.bottomBarView = bottomBarView;
    }

    @Override
    public final void onReceiveValue(UserAccountInfo userAccountInfo) {
        CDHomePageBottomBarView bottomBarView = this.bottomBarView;
        // Any exception thrown in this block is swallowed and not retried.
        try {
            // Example: non-null but incomplete info falls through to the null update below,
            // exactly as a null value does.
            if (userAccountInfo != null && userAccountInfo.isComplete()) {
                if (this.magicParam) {
                    MessageBus.getInstance().sendMessage(CloudDriveMsgIds.MSG_USER_INFO_UPDATED, 0, 0, userAccountInfo);
                }
                bottomBarView.updateCustomView(UserInfoProxy.getInstance().isLoggedIn(), userAccountInfo);
                return;
            }
            bottomBarView.updateCustomView(UserInfoProxy.getInstance().isLoggedIn(), null);
        } catch (Exception ignored) {
        }
    }
}
