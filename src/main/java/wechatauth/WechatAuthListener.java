package wechatauth;

/**
 * Hears the steps of a WeChat authorised login and of the account binding that may follow it.
 */
public interface WechatAuthListener {

    void onLoginStart();

    void onLoginComplete();

    void onLoginCancel();

    void onAuthSuccess();

    void onBindStart();

    void onBindEnd();

    void onBindError();
}
