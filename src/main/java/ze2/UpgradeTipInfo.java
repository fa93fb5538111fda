package ze2;

/**
 * The result of one upgrade check: whether a newer version of the app is offered, and whether its
 * tip was already shown to the user (so that the home toolbar offers it only once).
 */
public class UpgradeTipInfo {

    private final boolean mHasNewVersion;
    private boolean mShown;

    public UpgradeTipInfo(boolean hasNewVersion) {
        mHasNewVersion = hasNewVersion;
    }

    public boolean hasNewVersion() {
        return mHasNewVersion;
    }

    public boolean isShown() {
        return mShown;
    }

    public void markShown(boolean shown) {
        mShown = shown;
    }
}
