package auth.sms;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import accountstatus.AccountStatusCallback;
import userchange.UserChangeListener;

public interface AccountBridge {

    boolean isVip();

    void refreshUser(ValueCallback<Boolean> callback);

    String getUserId();

    String getNickname();

    void setUserInfo(String nickname, String ava);

    String getAvatarUrl();

    boolean isLogin();

    /**
     * Opens the host login page; source names the entry that asked for it.
     */
    void login(String source);

    void clearUser();

    void logout(ValueCallback<Boolean> callback);

    /**
     * requestToken answers through callback with an AuthSmsCodeResult.
     */
    void requestToken(String redirectUrl, ValueCallback<AuthSmsCodeResult> callback);

    void getAccessToken(ValueCallback<String> cb);

    /**
     * listener must be non-null.
     */
    void addListener(@NonNull UserChangeListener listener);

    /**
     * Answers through callback with the account's state (logged out, logged in, member ...).
     */
    void checkAccountStatus(@NonNull AccountStatusCallback callback);

    void setAccessToken(String accessToken);

    String getUtdid();

    String getSessionId();

    /** The logged-in account's type as its account info gives it; null when none is known. */
    String getAccountType();

    /** Tells the callback (a Boolean) whether the account has a bound phone number. */
    void queryPhoneBound(ValueCallback<Object> callback);

    /** Tells the callback (a String, null when none) the account's bound phone number. */
    void requestPhoneNumber(ValueCallback<Object> callback);

    /** Starts binding a phone number; the callback, when given, hears (a Boolean) how it ended. */
    void requestPhoneBind(ValueCallback<Object> callback);

    /** Signs in with the WeChat authorization code the page got; the outcome reaches the login listeners. */
    void setWxAuthCode(String authCode);
}
