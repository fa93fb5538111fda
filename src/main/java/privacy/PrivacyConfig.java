package privacy;

import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.LocationScene;
import com.ucweb.common.util.permission.scene.ScenePermissionType;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's per-feature permission switches of the privacy settings: which features ("scenes")
 * each permission kind lists, and whether the user left each scene's switch on (on until turned
 * off). The switches are kept in the app's setting flags; telling the permission layer about a
 * change is left to the caller.
 */
public final class PrivacyConfig {

    private static final String KEY_SCENE_PREFIX = "privacy_scene_";
    /** Whether the permission settings toggle the per-scene switches (on unless turned off). */
    private static final String KEY_SCENE_SWITCH_ENABLED = "privacy_scene_switch_enabled";

    private PrivacyConfig() {
    }

    private static String key(IScene scene) {
        return KEY_SCENE_PREFIX + scene.getPermissionType().name() + "_" + scene.toString();
    }

    /** The scenes that the settings list for a permission kind; none for an unknown kind. */
    public static List<PrivacyItem> getItems(ScenePermissionType type) {
        List<PrivacyItem> items = new ArrayList<>();
        if (type == ScenePermissionType.LOCATION) {
            items.add(new PrivacyItem(LocationScene.NEAR_BY,
                    ResourceUtil.getString(R.string.scene_title_near_by),
                    ResourceUtil.getString(R.string.scene_desc_near_by)));
            items.add(new PrivacyItem(LocationScene.WEATHER_DOODLE,
                    ResourceUtil.getString(R.string.scene_title_weather_doodle),
                    ResourceUtil.getString(R.string.scene_desc_weather_doodle)));
        } else if (type == ScenePermissionType.STORAGE) {
            items.add(new PrivacyItem(StorageScene.CLOUD_DRIVE, "网盘", "用于上传、下载和备份本地文件"));
            items.add(new PrivacyItem(StorageScene.FILE_MANAGER, "文件管理", "用于浏览和管理本地文件"));
            items.add(new PrivacyItem(StorageScene.CAMERA, "拍照", "用于保存和读取拍摄的照片"));
            items.add(new PrivacyItem(StorageScene.AVATAR_PHOTO, "头像", "用于从相册选择头像"));
            items.add(new PrivacyItem(StorageScene.NOVEL, "小说", "用于导入本地书籍"));
        }
        return items;
    }

    /** Whether the user left the scene's switch on. */
    public static boolean isEnabled(IScene scene) {
        return scene == null || SettingFlags.getBoolean(key(scene), true);
    }

    /** Turns the scene's switch on or off. */
    public static void setEnabled(IScene scene, boolean enabled) {
        if (scene != null) {
            SettingFlags.setBoolean(key(scene), enabled);
        }
    }

    /** Records the user's answer to the scene's permission dialog as the scene's switch. */
    public static void setPermissionAllowed(IScene scene, boolean allowed) {
        setEnabled(scene, allowed);
    }

    /** Whether the permission settings switch scenes rather than only the system permission. */
    public static boolean isSceneSwitchEnabled() {
        return SettingFlags.getBoolean(KEY_SCENE_SWITCH_ENABLED, true);
    }

    /** Sets the scene's switch from the permission settings. */
    public static void setSceneSwitch(IScene scene, boolean enabled) {
        setEnabled(scene, enabled);
    }
}
