package account;

import com.alrivik.feature.account.AccountManager;

/**
 * The id of the signed-in user for request cookies; "" when no one is signed in.
 */
public final class UserIdProvider {

    private UserIdProvider() {
    }

    public static String getUserId() {
        String uid = AccountManager.getInstance().getUid();
        return uid != null ? uid : "";
    }
}
