package login;

/** How a login ended: whether it succeeded, whether an account exists, and the user (null when none). */
public class LoginResult {
    private final boolean success;
    private final boolean hasAccount;
    private final UserInfo userInfo;

    public LoginResult(boolean success, boolean hasAccount, UserInfo userInfo) {
        this.success = success;
        this.hasAccount = hasAccount;
        this.userInfo = userInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasAccount() {
        return hasAccount;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
