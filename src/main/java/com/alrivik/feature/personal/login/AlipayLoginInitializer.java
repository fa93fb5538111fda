/*
 * Gives LoginPlatform.ALIPAY the shared AccountManager the first time initAlipay runs.
 */
package com.alrivik.feature.personal.login;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.login.LoginPlatform;

/**
 * Alipay 登录初始化：确保 LoginPlatform.ALIPAY 只设置一次登录管理器。
 */
public class AlipayLoginInitializer {

    private static boolean initialized;

    /**
     * 为 ALIPAY 设置登录管理器，重复调用不再生效。
     */
    public static void initAlipay() {
        if (!initialized) {
            LoginPlatform.ALIPAY.setManger(AccountManager.getInstance());
            // The flag is set only after setManger returns, so if that call throws, the next call
            // tries again.
            initialized = true;
        }
    }
}
