package uploadscene;


/**
 * The scene under which the learning-file upload session starts when the app starts. The tree
 * names no remote key for it, so it stays at its default: "" (no session at start).
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class UploadSceneProvider {


    private UploadSceneProvider() {
    }

    public static String getScene() {
        String scene = "";
        return scene == null ? "" : scene.trim();
    }
}
