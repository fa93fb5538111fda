package account;

/**
 * Hears the account info once it is known and again whenever it changes.
 */
public interface AccountInfoCallback {
    void onAccountInfoChanged(AccountInfo info);
}
