package privacy;

import com.ucweb.common.util.permission.scene.IScene;

/**
 * One feature ("scene") that asks for a permission, as the privacy settings list it: the scene,
 * its title and a line saying what the permission is used for.
 */
public final class PrivacyItem {
    private final IScene scene;
    private final String title;
    private final String summary;

    public PrivacyItem(IScene scene, String title, String summary) {
        this.scene = scene;
        this.title = title;
        this.summary = summary;
    }

    public IScene getScene() {
        return scene;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
