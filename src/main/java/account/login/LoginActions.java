/*
 * Declares the actions a login menu can trigger: phone-number, QQ and WeChat sign-in, the personal
 * login window, the two legal pages, any web page, and phone-auth setup whose result arrives
 * through a callback.
 */
package account.login;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.phone.PhoneAuthResult;

import mvp.BasePresenter;

public interface LoginActions extends BasePresenter {

    /**
     * 采用本机号码校验的方式登录
     */
    void loginByPhone();

    /**
     * 采用QQ登录方式
     */
    void loginByQq();

    /**
     * 隐私细则
     */
    void showPrivacyPolicy();

    /**
     * 用户协议
     */
    void showUserAgreement();

    /**
     * 初始化认证容器
     * @param c   上下文
     * @param  callback  回调，带上初始化结果
     */
    void initPhoneAuth(Context c, ValueCallback<PhoneAuthResult> callback);

    void showPersonalLogin();

    void loginByWechat();

    void openWebPage(String url);
}
