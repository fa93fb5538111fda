package login;

/** The account's state as a login query answers it: whether it is logged in and whether it is bound. */
public class AccountInfo {
    private final boolean loggedIn;
    private final boolean bound;

    public AccountInfo(boolean loggedIn, boolean bound) {
        this.loggedIn = loggedIn;
        this.bound = bound;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isBound() {
        return bound;
    }
}
