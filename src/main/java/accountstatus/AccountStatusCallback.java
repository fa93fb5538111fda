package accountstatus;

/**
 * Answers a check of the account state with the {@link AccountStatus} found.
 */
public interface AccountStatusCallback {
    void onResult(AccountStatus accountStatus);
}
