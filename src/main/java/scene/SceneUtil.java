package scene;

/**
 * The asset product a scene's results are saved under, named like the other camera assets
 * ("assets_scan", "assets_pdf"): "assets_" and the scene (e.g. "assets_translate").
 */
public final class SceneUtil {

    private SceneUtil() {
    }

    public static String getSceneType(String scene) {
        return "assets_" + scene;
    }
}
