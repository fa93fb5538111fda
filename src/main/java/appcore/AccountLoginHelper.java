package appcore;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that wait for a login and passes each login event on to all of them. The
 * account module reports its events to {@link #getInstance()} as a {@link LoginStateListener};
 * a listener may unregister itself while being told.
 */
public final class AccountLoginHelper implements LoginStateListener {

    private static final AccountLoginHelper INSTANCE = new AccountLoginHelper();

    private final CopyOnWriteArrayList<LoginStateListener> listeners = new CopyOnWriteArrayList<>();

    private AccountLoginHelper() {
    }

    public static AccountLoginHelper getInstance() {
        return INSTANCE;
    }

    public void addLoginListener(LoginStateListener listener) {
        if (listener != null && listener != this) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onLoginStart() {
        for (LoginStateListener l : listeners) {
            l.onLoginStart();
        }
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
            l.onLoginDismiss();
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
            l.onAccountChanged();
        }
    }

    @Override
    public void onUserInfoUpdated() {
        for (LoginStateListener l : listeners) {
            l.onUserInfoUpdated();
        }
    }
}
