/*
 * Waits on login events for one pending helper action and reacts only to success or cancel. On
 * success it hands its captured record, source and callback back to the helper so the interrupted
 * flow goes on, and logs a "login" statistic. On cancel it marks the helper as login-canceled and
 * logs "cancel". Both paths then unregister this listener from LoginManager, so it fires at most
 * once for either outcome. Every other callback does nothing and leaves it registered, so a later
 * success or cancel still reaches it.
 */
package com.alrivik.feature.study.edit.crop;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.share.PickStatistics;

import login.LoginListener;
import login.LoginManager;

public class BackToMeltaBexLoginListener implements LoginListener {

    final BackToMeltaBexHelper helper;

    final AssetIncreaseTaskRecord record;

    final String source;

    final BackToMeltaBexHelper.ResultCallback callBack;

    BackToMeltaBexLoginListener(BackToMeltaBexHelper backToMeltaBexHelper, AssetIncreaseTaskRecord assetIncreaseTaskRecord, String source, BackToMeltaBexHelper.ResultCallback callBack) {
        this.helper = backToMeltaBexHelper;
        this.record = assetIncreaseTaskRecord;
        this.source = source;
        this.callBack = callBack;
    }

    @Override // login.LoginListener
    public void onUserInfoChanged() {
    }

    @Override // login.LoginListener
    public void onLoginStart() {
    }

    @Override // login.LoginListener
    public void onLoginSuccess() {
        BackToMeltaBexHelper backToMeltaBexHelper = this.helper;
        // The flow resumes before the statistic is logged and before the listener is removed, so
        // continueAfterLogin still runs while this listener is registered.
        BackToMeltaBexHelper.continueAfterLogin(backToMeltaBexHelper, this.record, this.source, this.callBack);
        PickStatistics.statLogin(BackToMeltaBexHelper.getSource(backToMeltaBexHelper), BackToMeltaBexHelper.getEntry(backToMeltaBexHelper), "login");
        LoginManager.getInstance().removeListener(this);
    }

    @Override // login.LoginListener
    public void onLoginFailed() {
    }

    @Override // login.LoginListener
    public void onAuthSuccess() {
    }

    @Override // login.LoginListener
    public void onLogout() {
    }

    @Override // login.LoginListener
    public void onLoginCancel() {
        BackToMeltaBexHelper backToMeltaBexHelper = this.helper;
        // The flag is set on the helper, not on this listener, so the helper can read it later
        // after this listener is gone.
        BackToMeltaBexHelper.setLoginCanceled(backToMeltaBexHelper, true);
        PickStatistics.statLogin(BackToMeltaBexHelper.getSource(backToMeltaBexHelper), BackToMeltaBexHelper.getEntry(backToMeltaBexHelper), "cancel");
        LoginManager.getInstance().removeListener(this);
    }
}
