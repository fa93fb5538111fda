/*
 * Each of the four callbacks for visibility, login state, time and uid changes has an empty body
 * and does nothing unless overridden.
 */
package com.meltabex.homepage.view.title;

import com.alrivik.feature.account.CameraAccountManager;

public class SKAccountStateObserver  {
    public void onVisibilityChanged(boolean visible) {}

    public void onLoginStateChanged(CameraAccountManager.LoginState loginState) {}

    public void onTimeChanged(long time) {}

    public void onUidChanged(String uid) {}
}
