/*
 * Updates the bottom bar's last item from received user info and the current login state; complete
 * info is also broadcast as a user-info change when the refresh flag is set, while null or
 * incomplete info reaches the view as null.
 */
package com.bririlin.clouddrive.homepage.main.bottombar;

import android.webkit.ValueCallback;

import com.bririlin.clouddrive.homepage.model.UserInfo;
import com.bririlin.clouddrive.homepage.model.UserInfoProxy;

import messaging.MessageCenter;

import messages.CardMessages;

public final class BottomBarUserInfoCallback implements ValueCallback<UserInfo> {
    public final CDHomePageBottomBarView bottomBarView;
    public final boolean refresh;

    public BottomBarUserInfoCallback(boolean refresh, CDHomePageBottomBarView cDHomePageBottomBarView) {
        this.refresh = refresh;
        this.bottomBarView = cDHomePageBottomBarView;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(UserInfo userInfo) {
        // Exceptions from the update or the broadcast are caught and ignored, so no Exception
        // escapes to the caller.
        try {
            // This branch skips the broadcast even when refresh is true.
            if (userInfo == null || !userInfo.isComplete()) {
                this.bottomBarView.updateLastItemCustomView(UserInfoProxy.getInstance().isLogin(), null);
                return;
            }
            if (this.refresh) {
                MessageCenter.getInstance().sendMessage(CardMessages.USER_INFO_CHANGED, 0, 0, userInfo);
            }
            this.bottomBarView.updateLastItemCustomView(UserInfoProxy.getInstance().isLogin(), userInfo);
        } catch (Exception unused) {
        }
    }
}
