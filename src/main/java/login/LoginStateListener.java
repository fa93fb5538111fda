package login;

/**
 * Hears the account's login state through {@link AccountLoginHelper}. Every event has an empty
 * default, so a listener overrides only the events it cares about.
 */
public interface LoginStateListener {

    default void onLoginSuccess() {
    }

    default void onLoginFail() {
    }

    default void onLoginCancel() {
    }

    default void onAuthSuccess() {
    }

    default void onBindSuccess() {
    }

    default void onLogout() {
    }

    default void onTokenExpired() {
    }

    default void onAccountSwitch() {
    }

    default void onAccountInfoChanged() {
    }

    default void onUserInfoUpdate() {
    }
}
