/*
 * Abstract request matcher whose one shared helper runs an action only for a logged-in user. When
 * the user is logged in, the action runs at once on the calling thread. Otherwise the helper shows
 * the login window and registers a one-off listener. Cancelling runs the cancel action. Finishing
 * login hands the action to MemberManager2.executeWithTimeout with a 3000 ms timeout and the tag
 * "doc_conversion". Each of those two paths then removes the listener.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.ucweb.common.util.msg.MessageDef;

import h52.LoginListener;
import login.LoginManager;
import app.request.RequestMatcher;
import messaging.MessageBus;

import java.util.ArrayList;
import java.util.List;

public abstract class UploadLogger implements RequestMatcher {
    public static void runWhenLoggedIn(@NonNull Runnable runnable, @NonNull Runnable cancelRun) {
        // 判断是否已登录，未登录则弹登录框
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            // 触发登录窗口展示
            List<Object> privacyParams = new ArrayList<>();
            // Payload order is a false flag, the camera album account descriptor, then "2",
            // matching the other login calls in this package.
            privacyParams.add(false);
            privacyParams.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.CAMERA_ALBUM, AccountDefine.BindSource.OTHERS));
            privacyParams.add("2");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, privacyParams);
            // 登录回调
            LoginManager.getInstance().addListener(new LoginListener() {
                @Override
                public void onLoginStart() {
                }

                // A failed login runs neither action and keeps the listener registered, so a later
                // cancel or finish still triggers it.
                @Override
                public void onLoginFailed() {

                }

                @Override
                public void onLoginCancel() {
                    // 取消登录
                    cancelRun.run();
                    // Remove the listener
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLoginFinished() {
                    // 登录成功后继续执行
                    MemberManager2.executeWithTimeout(new CallbackRunnableAdapter(runnable), 3000L, "doc_conversion");
                    // Remove the listener
                    LoginManager.getInstance().removeListener(this);
                }

                @Override
                public void onLoginOrAuthBack() {

                }

                @Override
                public void onAuthSuccess() {

                }

                @Override
                public void onAuthFailed() {

                }
            });
        } else {
            // 已登录则直接执行
            runnable.run();
        }
    }
}
