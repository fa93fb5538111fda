package lp0;

import account.listener.AccountListener;

import locator.ServiceLocator;

/**
 * Lets a novel page follow the account: a page added here is registered with the service locator,
 * where the account code finds the {@link AccountListener} to tell about logins and logouts.
 */
public final class AccountManager {

    private AccountManager() {
    }

    public static void addListener(AccountListener listener) {
        if (listener != null) {
            ServiceLocator.register(listener);
        }
    }

    public static void removeListener(AccountListener listener) {
        if (listener != null) {
            ServiceLocator.unregister(listener);
        }
    }
}
