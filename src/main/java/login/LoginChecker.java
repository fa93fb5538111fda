package login;

/** Answers whether the user is logged in, and so whether a login is still required. */
public final class LoginChecker {

    private LoginChecker() {
    }

    public static boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }

    /** A login is required while nobody is logged in. */
    public static boolean isRequired() {
        return !isLoggedIn();
    }
}
