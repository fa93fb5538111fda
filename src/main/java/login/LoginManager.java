package login;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.uc.base.account.service.account.AccountSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's view of the signed-in account: who is logged in (from the account SDK's saved
 * session) and who listens for login events. With no session, no user is logged in: the user id
 * is "", token and kps are null and URLs go out unsigned.
 */
public final class LoginManager {

    private static final String TAG = "LoginManager";

    private static final LoginManager INSTANCE = new LoginManager();

    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The current account (this manager: getUserId() is the account's user id). */
    public static LoginManager getAccount() {
        return INSTANCE;
    }

    /** The current account, as the bookshelf tip reads it (this manager). */
    public static LoginManager getAccountInfo() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isLoggedIn() {
        return AccountSdk.getInstance().isLogin() && !TextUtils.isEmpty(getUserId());
    }

    /** The logged-in user's id, or "" (the logged-out user the shelf and book stores key by). */
    public String getUserId() {
        String uid = AccountSdk.getInstance().getUid();
        return uid != null ? uid : "";
    }

    /** The session's service ticket, or null when nobody is logged in. */
    public String getToken() {
        return isLoggedIn() ? AccountSdk.getInstance().getServiceTicket() : null;
    }

    /** The session key that signed requests carry (the service ticket), or null. */
    public String getKps() {
        return getToken();
    }

    /** The URL with the session key added as "kps"; unchanged when nobody is logged in. */
    public String signUrl(String url) {
        String kps = getKps();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(kps)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("kps", kps).build().toString();
    }

    public void addListener(LoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addLoginListener(LoginListener listener) {
        addListener(listener);
    }

    public void addCallback(LoginListener listener) {
        addListener(listener);
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        removeListener(listener);
    }

    public void unregister(LoginListener listener) {
        removeListener(listener);
    }

    public void unregisterListener(LoginListener listener) {
        removeListener(listener);
    }

    // ---- login events, which the account controllers pass on to the listeners ----

    public void onLoginSuccess() {
        for (LoginListener listener : listeners) {
            listener.onLoginSuccess();
        }
    }

    public void onLoginFailed() {
        for (LoginListener listener : listeners) {
            listener.onLoginFailed();
            listener.onLoginFail();
        }
    }

    public void onLogout() {
        for (LoginListener listener : listeners) {
            listener.onLogout();
        }
    }

    public void onBindMobileSuccess() {
        for (LoginListener listener : listeners) {
            listener.onBindSuccess();
        }
    }

    public void onBindMobileFailed() {
        for (LoginListener listener : listeners) {
            listener.onBindFail();
        }
    }

    /** The user left the mobile-number authorisation: the pending login is cancelled. */
    public void onMobileAuthCanceled() {
        for (LoginListener listener : listeners) {
            listener.onLoginCancel();
        }
    }

    /** An info line of the login flow. */
    public void i(String tag, String message) {
        Log.i(tag != null ? tag : TAG, String.valueOf(message));
    }
}
