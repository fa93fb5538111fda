package scenestate;

import android.util.Log;

import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.IScene;

/**
 * Records how a scene's permission request ended: the scene's own switch is set to whether it was
 * granted (see {@link PermissionsUtil#setSceneAuthorized}), and the request's source is logged.
 */
public final class SceneRecorder {

    private static final String TAG = "SceneRecorder";

    private SceneRecorder() {
    }

    public static void record(IScene scene, String source, boolean hasSource, boolean granted) {
        if (scene == null) {
            return;
        }
        PermissionsUtil.setSceneAuthorized(scene, granted);
        Log.i(TAG, scene + (hasSource ? " from " + source : "") + (granted ? " granted" : " not granted"));
    }
}
