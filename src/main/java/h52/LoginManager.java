package h52;

/**
 * The login-listener registry under the name these callers use; it hands every listener to
 * {@link login.LoginManager}, which holds the account state and the listeners.
 */
public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void addListener(login.LoginListener listener) {
        login.LoginManager.getInstance().addListener(listener);
    }

    public void removeListener(login.LoginListener listener) {
        login.LoginManager.getInstance().removeListener(listener);
    }
}
