/*
 * Keeps one eagerly created helper that forwards adding and removing login listeners to
 * LoginManager's shared instance, which it looks up again on each call instead of caching it.
 */
package loginlistener;

import login.LoginManager;

/** Registers login-state listeners with the app's {@link LoginManager}. */
public final class AccountLoginHelper {

    private static final AccountLoginHelper INSTANCE = new AccountLoginHelper();

    private AccountLoginHelper() {
    }

    public static AccountLoginHelper getInstance() {
        return INSTANCE;
    }

    public void registerListener(LoginStateListener listener) {
        // Nothing is stored here; LoginManager holds the listener.
        LoginManager.getInstance().addListener(listener);
    }

    public void unregisterListener(LoginStateListener listener) {
        LoginManager.getInstance().removeListener(listener);
    }
}
