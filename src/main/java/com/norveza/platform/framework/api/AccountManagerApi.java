/*
 * Service contract for the signed-in account: it exposes identity (user id, account id, nickname,
 * tokens), login state flags, and login, logout, login-page and refresh actions that report back
 * through ResultCallback. Account switches are pushed to an AccountChangeListener until the
 * Cancelable returned at registration is cancelled. It also declares the upload and download
 * callback types built on BaseCallback.
 */
package com.norveza.platform.framework.api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.disposable.Cancelable;
import locator.BaseCallback;
import app.service.ServiceHandle;

/**
 * 账号管理接口
 */
public interface AccountManagerApi extends ServiceHandle {

    /**
     * 业务场景，用于请求token
     */
    enum Business {
        // 网盘
        CLOUD_DRIVE
    }

    /**
     * Shared by login, showLoginPage, refreshUserInfo and logout; the meaning of resultCode is
     * left to the implementation.
     */
    interface ResultCallback {
        void onResult(int resultCode);
    }

    /**
     * 判断账号服务是否可用
     */
    boolean isAvailable();

    /**
     * 获取 userId
     */
    @NonNull
    String getUserId();

    /**
     * 获取 accountId
     */
    @NonNull
    String getAccountId();

    /**
     * 获取用户昵称
     */
    String getNickname();

    /**
     * 登录
     */
    void login(Context context, String source, ResultCallback callback);

    /**
     * 获取指定业务场景需要的token
     * @param business 业务场景
     */
    String getToken(Business business);

    /***
     * 弹出登录框
     * @param context
     */
    void showLoginPage(Context context, ResultCallback resultCallback);

    void refreshUserInfo(ResultCallback callback);

    /**
     * 是否登录
     */
    boolean isLoggedIn();

    /**
     * 是否是游客账号
     */
    boolean isTourist();

    /**
     * 当前用户是否id是vip
     */
    boolean isVip();

    /**
     * 退出登录
     */
    void logout(Context context, ResultCallback callback, String source);

    /**
     * 获取会话令牌
     */
    String getSessionToken();

    /**
     * 是否开通了云盘功能
     */
    boolean isCloudEnabled();

    /**
     * No unregister method is declared, so cancelling the returned handle is the only way here to
     * stop the listener.
     */
    @NonNull
    Cancelable registerUserChangeListener(@NonNull AccountChangeListener listener);

    /**
     * 文件上传结果接口
     */
    public interface UploadResultListener extends BaseCallback {
        /**
         * 文件上传结果接口
         */
        void onUploadSuccess(String sessionValue, String url);
    }

    /**
     * 文件上传进度接口
     */
    public interface UploadProgressListener extends BaseCallback {
        /**
         * 文件上传进度接口
         */
        void onUploadProgress(String filePath, String fileName, String sessionValue);
    }

    public interface DownloadResultListener extends BaseCallback {

        void onDownloadSuccess(String remoteFileKey, String localPath);
    }

    interface UserIdProvider {
        String getUserId();
    }

    /**
     * Receives providers rather than plain ids, so the old and new user ids are read by calling
     * getUserId on each.
     */
    interface AccountChangeListener {
        void onAccountChanged(@NonNull UserIdProvider oldProvider, @NonNull UserIdProvider newProvider);
    }
}
