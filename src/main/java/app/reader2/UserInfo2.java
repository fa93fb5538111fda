package app.reader2;

/**
 * The reader's view of the current user's login state, VIP state and identity.
 */
public interface UserInfo2 {

    boolean isLoggedIn();

    String getNickname();

    boolean isVip();

    String getUserId();

    /**
     * The user state the reading reports send as "usertype": "normal" for a VIP (monthly) user,
     * "non" for everyone else, as the reader bridge's monthly-pay state.
     */
    default String getUserState() {
        return isVip() ? "normal" : "non";
    }
}
