package app.reader2;

/**
 * The reader's view of the current user's login state, VIP state and identity.
 */
public interface UserInfo2 {

    boolean isLoggedIn();

    String getNickname();

    boolean isVip();

    String getUserId();
}
