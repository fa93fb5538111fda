/*
 * Holds one login state together with a flag for whether assets exist; SKLoginStyleGuideView uses
 * this pair to pick which content to show. Both values are set only in the constructor and read
 * through getters, and each getter first defers to the $surgeonFlag hook.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.account.CameraAccountManager;

public class LoginGuideState {
    private static transient ISurgeon $surgeonFlag;
    private final CameraAccountManager.LoginState loginState;

    private boolean assetsFlag;

    public LoginGuideState(CameraAccountManager.LoginState loginState, boolean assetsFlag) {
        this.loginState = loginState;
        this.assetsFlag = assetsFlag;
    }

    public CameraAccountManager.LoginState getLoginState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CameraAccountManager.LoginState) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return loginState;
    }

    public boolean hasAssets() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return assetsFlag;
    }
}
