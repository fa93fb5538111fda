package account;

/**
 * A {@link login.LoginListener} that hears a login run as an authorisation: {@link
 * login.LoginManager} reports the login's start, success, failure and dismissal, and these pass to
 * onAuthStart, onAuthAccepted, onAuthFailed and onAuthExit. Cancel stays onLoginCancel.
 */
public interface LoginListener extends login.LoginListener {

    @Override
    default void onLoginStart() {
        onAuthStart();
    }

    @Override
    default void onLoginSuccess() {
        onAuthAccepted();
    }

    @Override
    default void onLoginFailed() {
        onAuthFailed();
    }

    @Override
    default void onLoginFail() {
        onAuthFailed();
    }

    @Override
    default void onLoginDismiss() {
        onAuthExit();
    }

    /** The login began. */
    default void onAuthStart() {
    }

    /** The user is now logged in. */
    default void onAuthAccepted() {
    }

    /** The login failed. */
    default void onAuthFailed() {
    }

    /** The login window went away without a result. */
    default void onAuthExit() {
    }

    /** The login is asked again after a failure. */
    default void onAuthRetry() {
    }
}
