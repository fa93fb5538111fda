/*
 * Sends the user to the login window with a caller-supplied payload and, after a successful login,
 * pulls the retain offer and reports the outcome by toast, to WelleVex2WidgetManager and by
 * refreshing member info. The stored Runnable is not used by this login flow; it runs only when
 * runSuccessCallback is called.
 */
package com.alrivik.feature.study.userop;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.userop.data.SKPullRetainResult;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Objects;

import login.LoginListener;
import login.LoginManager;

import messaging.MessageBus;

import useroprequest.RetainRequest;

public class RetainLoginListenerImpl implements BackupSubCardListener {
    /**
     * Passed unchanged both as the login-window message object and to
     * WelleVex2WidgetManager.onLoginWindowShown.
     */
    private Object payload;
    private Runnable successCallback;

    public RetainLoginListenerImpl(Object payload, Runnable successCallback) {
        this.payload = payload;
        this.successCallback = successCallback;
    }

    public void runSuccessCallback() {
        // A null success callback is allowed and makes this a no-op.
        Runnable runnable = this.successCallback;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void showLoginAndListen() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, this.payload);
        WelleVex2WidgetManager.onLoginWindowShown(this.payload);
        // A fresh listener is added on each call; it acts only on onLoginSuccess.
        LoginManager.getInstance().addListener(new LoginListener() {
            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onBindSuccess() {
            }

            @Override
            public void onLoginSuccess() {
                WelleVex2WidgetManager.onLoginSuccess();
                new RetainRequest().request(new ValueCallback<SKPullRetainResult>() {
                    @Override
                    public void onReceiveValue(SKPullRetainResult retainResult) {
                        Objects.toString(retainResult);
                        // A null result or null data ends silently: no toast, no widget report and
                        // no member refresh.
                        if (retainResult != null && retainResult.data != null) {
                            if (retainResult.data.success) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RetainLoginListenerImpl_8e067394), 0);
                                WelleVex2WidgetManager.onRetainResult(true);
                            } else {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RetainLoginListenerImpl_f65db860), 0);
                                WelleVex2WidgetManager.onRetainResult(false);
                            }
                            // Member info is refreshed after both outcomes, tagged with the source
                            // "retain_dialog".
                            MemberManager.getInstance().refreshMemberInfo("retain_dialog");
                        }
                    }
                });
                // Removal happens right after the request is started, not when its result arrives,
                // so the listener reacts to only one login.
                LoginManager.getInstance().removeListener(this);
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onAuthSuccess() {
            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onBindFail() {
            }
        });
    }
}
