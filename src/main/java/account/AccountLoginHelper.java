package account;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the account login events to {@link LoginStateListener}s. The events come from the app-wide
 * login hub ({@link appcore.AccountLoginHelper}); each one is passed on to every listener added
 * here. A login callback (addLoginCallback) hears one login only and is dropped when that login
 * ends, whether it succeeded or was cancelled.
 */
public final class AccountLoginHelper {

    private static final AccountLoginHelper INSTANCE = new AccountLoginHelper();

    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LoginStateListener> callbacks = new CopyOnWriteArrayList<>();

    private AccountLoginHelper() {
        appcore.AccountLoginHelper.getInstance().addLoginListener(new appcore.LoginStateListener() {
            @Override
            public void onLoginStart() {
                for (LoginStateListener l : all()) {
                    l.onLoginStart();
                }
            }

            @Override
            public void onLoginSuccess() {
                for (LoginStateListener l : endLogin()) {
                    l.onLoginSuccess();
                }
            }

            @Override
            public void onLoginDismiss() {
                for (LoginStateListener l : endLogin()) {
                    l.onLoginCancel();
                }
            }

            @Override
            public void onLoginCancel() {
                for (LoginStateListener l : endLogin()) {
                    l.onLoginCancel();
                }
            }

            @Override
            public void onAuthSuccess() {
                for (LoginStateListener l : all()) {
                    l.onAuthSuccess();
                }
            }

            @Override
            public void onAccountChanged() {
                for (LoginStateListener l : all()) {
                    l.onAccountChanged();
                }
            }

            @Override
            public void onUserInfoUpdated() {
                for (LoginStateListener l : all()) {
                    l.onUserInfoUpdated();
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
        callbacks.remove(listener);
    }

    public void addLoginStateListener(LoginStateListener listener) {
        addListener(listener);
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        removeListener(listener);
    }

    public void removeLoginListener(LoginStateListener listener) {
        removeListener(listener);
    }

    /** Adds a listener for the next login only. */
    public void addLoginCallback(LoginStateListener callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private List<LoginStateListener> all() {
        List<LoginStateListener> all = new java.util.ArrayList<>(listeners);
        all.addAll(callbacks);
        return all;
    }

    /** Everyone to tell about the end of a login; the one-login callbacks are dropped. */
    private List<LoginStateListener> endLogin() {
        List<LoginStateListener> all = all();
        callbacks.clear();
        return all;
    }
}
