package scenestate;

import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.LocationScene;
import com.ucweb.common.util.permission.scene.StorageScene;

/**
 * Sets a permission scene's own switch from the answer of its permission request (see
 * {@link PermissionsUtil#setSceneAuthorized}). {@link #currentState} keeps the last answer
 * recorded: {@link #STATE_GRANTED}, {@link #STATE_DENIED}, or {@link #STATE_NONE} before any.
 */
public final class SceneStateSetter {

    public static final int STATE_NONE = -1;
    public static final int STATE_DENIED = 0;
    public static final int STATE_GRANTED = 1;

    public static volatile int currentState = STATE_NONE;

    private SceneStateSetter() {
    }

    public static void setLocationGranted(LocationScene scene, boolean granted) {
        set(scene, granted);
    }

    /** The user switches the scene on or off in the permission settings. */
    public static void setEnabled(LocationScene scene, boolean enabled) {
        if (scene != null) {
            PermissionsUtil.setSceneAuthorized(scene, enabled);
        }
    }

    public static void setStorageGranted(StorageScene scene, boolean granted) {
        set(scene, granted);
    }

    private static void set(com.ucweb.common.util.permission.scene.IScene scene, boolean granted) {
        currentState = granted ? STATE_GRANTED : STATE_DENIED;
        if (scene != null) {
            PermissionsUtil.setSceneAuthorized(scene, granted);
        }
    }
}
