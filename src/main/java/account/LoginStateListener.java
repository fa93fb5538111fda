package account;

/**
 * Told about the steps of an account login and about changes of the signed-in account, as the
 * account login helper dispatches them. Every method is a no-op by default, so a listener
 * overrides only the events it cares about.
 */
public interface LoginStateListener {

    /** A login page was opened. */
    default void onLoginStart() {
    }

    default void onLoginSuccess() {
    }

    /** A login flow ended with the user signed in (after onLoginSuccess). */
    default void onCompleted() {
    }

    default void onLoginFailed() {
        onLoginFail();
    }

    /** The short name of {@link #onLoginFailed()}; called from it by default. */
    default void onLoginFail() {
    }

    /** The user closed the login page. */
    default void onLoginCancel() {
    }

    default void onLogout() {
    }

    /** A third-party authorisation (taobao, alipay ...) succeeded. */
    default void onAuthSuccess() {
    }

    default void onBindSuccess() {
    }

    /** The signed-in account changed to another one. */
    default void onAccountChanged() {
    }

    default void onProfileUpdate() {
    }

    default void onUserInfoUpdated() {
    }

    default void onVipStatusChanged() {
    }
}
