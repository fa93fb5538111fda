package assetbatch;

import com.alrivik.model.SettingFlags;

/**
 * Whether the home page shows its recommended tips: on until the user closes them from the home
 * page menu; the choice is kept across launches.
 */
public final class AssetBatchRunnable {

    private static final String KEY_CLOSED = "home_recommended_tips_closed";
    private static final AssetBatchRunnable INSTANCE = new AssetBatchRunnable();

    private AssetBatchRunnable() {
    }

    public static AssetBatchRunnable getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return !SettingFlags.getBoolean(KEY_CLOSED, false);
    }

    public void setEnabled(boolean enabled) {
        SettingFlags.setBoolean(KEY_CLOSED, !enabled);
    }
}
