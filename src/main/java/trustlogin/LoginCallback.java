package trustlogin;

import com.ali.user.open.session.Session;

import java.util.Map;

/**
 * Told how a Taobao trust login (or bind) ended, after the account's own handling of it; or, when
 * the Taobao app is installed, that the login is left to the app.
 */
public interface LoginCallback {

    void onSuccess(String type, Session session, String token, Map payload);

    void onFail(String type, int code, String msg);

    void onAppInstalled();
}
