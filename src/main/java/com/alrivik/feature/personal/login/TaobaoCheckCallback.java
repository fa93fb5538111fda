/*
 * Decides what to do once the current account state arrives. A logged-in account goes straight to
 * Taobao login through the platform manager, using the CMS config and a TaobaoLoginListener that
 * wraps the caller's callback. Otherwise it checks whether the Taobao package is installed. If it
 * is not, login starts the same way; if it is, the callback is only told onAppInstalled.
 */
package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.ValueCallback;

import com.alrivik.base.system.SystemInfo;
import com.alrivik.feature.account.TaobaoLoginPlatformCms;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginPlatformManager;

import account.AccountInfo;
import apputil.AppInstallUtil;
import trustlogin.LoginCallback;

public final class TaobaoCheckCallback implements ValueCallback<AccountInfo> {
    public final Activity activity;
    public final LoginCallback bindCallback;

    public TaobaoCheckCallback(Activity activity, LoginCallback bindCallback) {
        this.activity = activity;
        this.bindCallback = bindCallback;
    }

    @Override
    public void onReceiveValue(AccountInfo accountInfo) {
        LoginCallback callback = bindCallback;
        Activity loginActivity = activity;

        if (accountInfo != null && accountInfo.isLoggedIn()) {
            LoginPlatformManager.loginWithConfig(loginActivity, LoginPlatform.TAOBAO, new TaobaoLoginPlatformCms(), new TaobaoLoginListener(loginActivity, callback));
            return;
        }

        int sdkInt = SystemInfo.sdkInt;
        boolean openTaobao = false;
        try {
            PackageInfo packageInfo = AppInstallUtil.getPackageInfo("com.taobao.taobao", PackageManager.GET_ACTIVITIES);
            // A null PackageInfo and any exception during the lookup both leave openTaobao false,
            // which leads to the in-app login below.
            if (packageInfo != null) {
                openTaobao = true;
            }
        } catch (Exception e) {
            // lookup failed: treat Taobao as not installed
        }
        // With the app installed and no callback, nothing is started at all.
        if (!openTaobao) {
            LoginPlatformManager.loginWithConfig(loginActivity, LoginPlatform.TAOBAO, new TaobaoLoginPlatformCms(), new TaobaoLoginListener(loginActivity, callback));
        } else if (null != callback) {
            callback.onAppInstalled();
        }
    }
}
