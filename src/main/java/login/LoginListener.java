package login;

/**
 * Hears the account's login events from {@link LoginManager}. Every event has an empty default,
 * so a listener overrides only the events it cares about.
 */
public interface LoginListener {

    default void onLoginStart() {
    }

    default void onLoginSuccess() {
    }

    default void onLoginFailed() {
    }

    default void onLoginFail() {
    }

    default void onLoginCancel() {
    }

    default void onLoginFinish() {
    }

    default void onLoginDismiss() {
    }

    default void onAuthSuccess() {
    }

    default void onLogout() {
    }

    default void onLogoutSuccess() {
    }

    default void onLoginStateChanged() {
    }

    default void onBindSuccess() {
    }

    default void onBindFail() {
    }

    default void onBindChanged() {
    }

    default void onAccountBound() {
    }

    default void onAccountChanged() {
    }

    default void onAccountUpdate() {
    }

    default void onAccountInfoSuccess() {
    }

    default void onAccountInfoFail() {
    }

    default void onUserInfoChanged() {
    }

    default void onUserInfoUpdated() {
    }

    default void onProfileChanged() {
    }

    default void onAccountSwitched() {
    }
}
