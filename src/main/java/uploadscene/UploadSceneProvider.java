package uploadscene;

import com.uc.sdk.cms.CMSService;

/**
 * The scene under which the learning-file upload session starts when the app starts, as CMS
 * "cd_ddlearn_upload_scene" sets it; "" (no session at start) when it is not set.
 */
public final class UploadSceneProvider {

    static final String KEY = "cd_ddlearn_upload_scene";

    private UploadSceneProvider() {
    }

    public static String getScene() {
        String scene = CMSService.getInstance().getParamConfig(KEY, "");
        return scene == null ? "" : scene.trim();
    }
}
