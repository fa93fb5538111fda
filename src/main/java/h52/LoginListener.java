package h52;

/**
 * A listener for the account's login events, as the deep-link and chat screens name it. It is a
 * {@link login.LoginListener}, so {@link login.LoginManager} keeps and notifies it; a finished
 * login (a login success) also reaches {@link #onLoginFinished()}.
 */
public interface LoginListener extends login.LoginListener {

    @Override
    default void onLoginSuccess() {
        onLoginFinished();
    }

    /** The login ended with the user logged in. */
    default void onLoginFinished() {
    }

    /** The login or authorisation page was closed with back. */
    default void onLoginOrAuthBack() {
    }

    default void onAuthFailed() {
    }
}
