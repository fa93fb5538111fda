package banner;

import androidx.annotation.Nullable;

/**
 * Holds the activity banner the create tab shows now; null while there is none.
 */
public final class AccountManager2 {

    private static final AccountManager2 INSTANCE = new AccountManager2();

    @Nullable
    private volatile ActiveBannerData bannerData;

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    @Nullable
    public ActiveBannerData getBannerData() {
        return bannerData;
    }

    public void setBannerData(@Nullable ActiveBannerData data) {
        bannerData = data;
    }
}
