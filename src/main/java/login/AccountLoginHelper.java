package login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the account login and tells the login-state listeners how it went. The login events
 * themselves come from {@link appcore.AccountLoginHelper}; this helper passes them on to its own
 * listeners. This build has no account server, so a login that is asked for ends cancelled.
 */
public final class AccountLoginHelper {

    private static final AccountLoginHelper INSTANCE = new AccountLoginHelper();

    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<>();

    private AccountLoginHelper() {
        appcore.AccountLoginHelper.getInstance().addLoginListener(new appcore.LoginStateListener() {
            @Override
            public void onLoginStart() {
            }

            @Override
            public void onLoginSuccess() {
                for (LoginStateListener l : listeners) {
                    l.onLoginSuccess();
                }
            }

            @Override
            public void onLoginDismiss() {
                for (LoginStateListener l : listeners) {
                    l.onLoginCancel();
                }
            }

            @Override
            public void onLoginCancel() {
                for (LoginStateListener l : listeners) {
                    l.onLoginCancel();
                }
            }

            @Override
            public void onAuthSuccess() {
                for (LoginStateListener l : listeners) {
                    l.onAuthSuccess();
                }
            }

            @Override
            public void onAccountChanged() {
                for (LoginStateListener l : listeners) {
                    l.onAccountSwitch();
                }
            }

            @Override
            public void onUserInfoUpdated() {
                for (LoginStateListener l : listeners) {
                    l.onUserInfoUpdate();
                }
            }
        });
    }

    public static AccountLoginHelper getInstance() {
        return INSTANCE;
    }

    public void addListener(LoginStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    /** Adds a listener of the app-wide login events. */
    public void addLoginListener(appcore.LoginStateListener listener) {
        appcore.AccountLoginHelper.getInstance().addLoginListener(listener);
    }

    /**
     * Asks for a login. With no account server the login cannot complete: it starts and ends
     * cancelled, and the callback (a login-state listener of either kind) hears both.
     */
    public void login(Object callback) {
        appcore.AccountLoginHelper hub = appcore.AccountLoginHelper.getInstance();
        if (callback instanceof appcore.LoginStateListener) {
            ((appcore.LoginStateListener) callback).onLoginStart();
            ((appcore.LoginStateListener) callback).onLoginCancel();
        } else if (callback instanceof LoginStateListener && !listeners.contains(callback)) {
            ((LoginStateListener) callback).onLoginCancel();
        }
        hub.onLoginStart();
        hub.onLoginCancel();
    }
}
