/*
 * Process-wide facade over the AccountManager singleton. getInstance lazily builds one
 * AccountSession, whose constructor fetches the manager once. Every other method is a direct call
 * on that manager. Only requestUserInfo adds logic: it answers from the cached account info,
 * without a request, when no user is logged in.
 */
package account;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alrivik.feature.account.AccountManager;

import account.AccountInfo;

/**
 * 账号会话层，封装 {@link AccountManager}。
 */
public class AccountSession {

    /**
     * volatile so that a thread seeing a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile AccountSession instance;

    private final AccountManager accountManager;

    public static AccountSession getInstance() {
        if (instance == null) {
            synchronized (AccountSession.class) {
                // Checked again under the lock because two threads can both pass the first check;
                // only the first one to enter creates the instance.
                if (instance == null) {
                    instance = new AccountSession();
                }
            }
        }
        return instance;
    }

    private AccountSession() {
        accountManager = AccountManager.getInstance();
    }

    /**
     * 获取账户的登录凭证
     *
     * @return 登录凭证
     */
    public String getToken() {
        return accountManager.getKpsWg();
    }

    /**
     * 获取账户的属性
     *
     * @param key 用户属性的key值
     * @return 用户属性的value值
     */
    public String getProperty(String key) {
        return accountManager.createSignWithTime(key);
    }

    /**
     * 获取用户信息，未登录时直接回调当前的用户数据<br>
     *
     * @param cb        请求成功回调
     * @param errorCb   请求异常回调
     */
    public void requestUserInfo(@Nullable final ValueCallback<AccountInfo> cb, @Nullable final ValueCallback<Exception> errorCb) {
        // When logged out, cb (if given) gets the current info at once on the calling thread, and
        // errorCb is never used.
        if (!accountManager.isLogin()) {
            if (cb != null) {
                cb.onReceiveValue(accountManager.getAccountInfo());
            }
            return;
        }
        accountManager.getAccountProfileAsync(cb, errorCb);
    }

    /**
     * 获取用户的相关数据
     *
     * @return AccountInfo对象
     */
    public AccountInfo getUser() {
        return accountManager.getAccountInfo();
    }

    /**
     * 获取用户id
     *
     * @return userId
     */
    public String getUid() {
        return accountManager.getUid();
    }

    /**
     * 用户是否登录
     *
     * @return 是否登录
     */
    public boolean isLogin() {
        return accountManager.isLogin();
    }
}
