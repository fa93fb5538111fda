/*
 * Runs an action only for a logged-in user. When the account is logged in, the action runs at once
 * on the calling thread. Otherwise a login window is requested over the message bus, configured
 * with the account define, the screen type and the full-screen state, and the action is handed to
 * the login callback instead.
 */
package com.alrivik.feature.video;

import android.app.Activity;

import messaging.MessageBus;

import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.ucweb.common.util.msg.MessageDef;

public final class LoginCheckRunnable implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final Runnable onLoggedIn;
    public final AccountDefine accountDefine;

    public LoginCheckRunnable(BaseVideoViewPresenter presenter, Runnable onLoggedIn, AccountDefine accountDefine) {
        this.presenter = presenter;
        this.onLoggedIn = onLoggedIn;
        this.accountDefine = accountDefine;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter presenter = this.presenter;
        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        Runnable onLoggedIn = this.onLoggedIn;
        if (!loggedIn) {
            // Not logged in: open the login window and run the action after a successful login.
            AccountPageConfig config = new AccountPageConfig();
            config.setShowAnimation(false);
            config.setAccountDefine(accountDefine);
            // presenter.context must be an Activity or the cast throws; portrait gives screen type
            // "2" and any other orientation gives "4".
            config.setScreenType(DeviceInfo3.instance.isScreenPortrait((Activity) presenter.context) ? "2" : "4");
            config.setLoginCallback(new LoginCallback(onLoggedIn));
            // The close callback receives only the presenter, not the action.
            config.setCloseCallback(new LoginCloseCallback(presenter));
            config.setFullScreen(presenter.player.isFullScreen());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
            // Message 10313 goes to the player only while it is not paused, and only after the
            // login window has been requested.
            if (!presenter.isPlayerPaused()) {
                presenter.player.handleMessage(10313, null, null);
            }
        } else {
            // In this branch onLoggedIn must be non-null, or run throws; in the other branch it is
            // only passed on to LoginCallback.
            onLoggedIn.run();
        }
    }
}
