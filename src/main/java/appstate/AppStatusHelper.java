package appstate;

/** Start-up facts of this run; see {@link appstatus.AppStatusHelper}. */
public final class AppStatusHelper {

    private AppStatusHelper() {
    }

    /** The first run after a new install. */
    public static boolean isFirstStart() {
        return appstatus.AppStatusHelper.isNewInstallFirstRun();
    }

    /** The first run after installing over an older version. */
    public static boolean isVersionUpgraded() {
        return appstatus.AppStatusHelper.isCoverInstallFirstRun();
    }
}
