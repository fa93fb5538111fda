package appcomment;

/**
 * The switch of the app-comment prompt after fast downloads; on unless the stored setting
 * "download_app_comment_enable" turns it off.
 */
public final class FeatureSwitch {

    private static final String KEY = "download_app_comment_enable";

    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        return appconfig.AppConfig.getInstance().getBoolean(KEY, true);
    }
}
