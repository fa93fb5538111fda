package loginlistener;

/** A listener of the account's login events, as {@link login.LoginListener}. */
public interface LoginStateListener extends login.LoginListener {
}
