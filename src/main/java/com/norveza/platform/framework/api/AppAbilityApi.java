package com.norveza.platform.framework.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.ServiceHandle;

/**
 * 各 APP 功能的统一入口
 */
public interface AppAbilityApi extends ServiceHandle {

    /**
     * 返回宿主 APP 的名称（如 "quark"），用于选择接口地址
     */
    String getAppName();

    /**
     * 返回当前渠道
     */
    String getChannel();

    /**
     * 返回当前渠道是否支持
     */
    boolean isSupported();

    /**
     * 返回是否为夜间模式
     */
    boolean isNightMode();

    /**
     * 返回运行包名
     */
    String getPackageName();

    /**
     * 返回设备id
     */
    @NonNull
    String getDeviceId();

    /**
     * 返回版本号
     */
    String getVersion();

    /**
     * 加密
     */
    byte[] cipherBytes(byte[] contentBytes);

    /**
     * 解密
     */
    String decrypt(String path);

    /**
     * Input to getShareUrl. Each platform may yield different share text, and the result may be
     * null.
     */
    enum Platform {
        QUARK,
        NORVEZA;
    }

    /**
     * 获取分享的文案
     *
     * @param platform 需要分享的平台
     * @param articleId 作品 id
     * @param authorId 作者 id
     */
    @Nullable
    String getShareUrl(@NonNull Platform platform, String articleId, String authorId);
    /**
     * 返回是否为 Debug 模式
     */
    boolean isDebuggable();
}
