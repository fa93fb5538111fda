/*
 * Holds one permission-scene row: the IScene with its title, summary and enabled flag, all set by
 * the constructor and publicly mutable.
 */
package app.settings;

import com.ucweb.common.util.permission.scene.IScene;

public class PermissionSceneItem {
    public boolean enabled;
    public IScene scene;
    public String summary;
    public String title;

    public PermissionSceneItem(IScene scene, String title, String summary, boolean enabled) {
        this.scene = scene;
        this.title = title;
        this.summary = summary;
        this.enabled = enabled;
    }
}
