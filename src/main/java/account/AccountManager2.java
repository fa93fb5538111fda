package account;

import androidx.annotation.Nullable;

/**
 * The reader's account switch: whether the novel reader works with the user's account (its
 * bookshelf and progress kept by account) or with local data only, the key mapper its service
 * calls go through, and the account now signed in.
 */
public final class AccountManager2 {

    /** A step run once the account side is ready. */
    public interface TaskCallback {
        void execute();
    }

    private static final AccountManager2 INSTANCE = new AccountManager2();

    private static volatile boolean enabled = true;
    @Nullable
    private static volatile KeyMapper keyMapper;

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    /** Whether the reader works with the user's account (false: local data only). */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** The reader keeps its data locally (the account switch is off). */
    public static boolean useLocalData() {
        return !enabled;
    }

    public static boolean isLocalMode() {
        return !enabled;
    }

    public static void setKeyMapper(@Nullable KeyMapper mapper) {
        keyMapper = mapper;
    }

    @Nullable
    public static KeyMapper getMapper() {
        return keyMapper;
    }

    /** The account signed in now; null when nobody is signed in. */
    @Nullable
    public static AccountInfo getCurrent() {
        AccountSession session = AccountSession.getInstance();
        return session.isLogin() ? session.getUser() : null;
    }

    public boolean isLoggedIn() {
        return AccountSession.getInstance().isLogin();
    }
}
