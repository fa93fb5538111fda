package ui.longclick;

import com.alrivik.feature.webwindow.WebToolboxIds;

/**
 * One entry of the web page's long-press menu: its title, its id (the menu's command id, such as
 * 20005 for the picture viewer), whether it can be tapped, and how it looks. A configured entry may
 * replace the title (altText) and the icon (imagePath); the icon otherwise comes from the id.
 */
public class LongClickMenuItem {

    public String title;
    public final int id;
    public boolean enabled = true;
    /** The menu action name the entry stands for (see MenuActionIds), or null. */
    public String action;
    /** The toolbox icon key of the id, or the icon file a configuration gave. */
    public String iconKey;
    /** Text that replaces the title when not empty. */
    public String altText;
    /** A local image file that replaces the id's icon when not empty. */
    public String imagePath;

    public LongClickMenuItem(String title, int id) {
        this.title = title;
        this.id = id;
        this.iconKey = WebToolboxIds.forId(id);
    }

    public LongClickMenuItem(String title, int id, boolean enabled) {
        this(title, id);
        this.enabled = enabled;
    }

    public LongClickMenuItem(String title, int id, String action) {
        this(title, id);
        this.action = action;
    }

    /** The configured text shown instead of the title. */
    public String getText() {
        return altText;
    }

    public void setText(String text) {
        this.altText = text;
    }

    /** The configured icon file shown instead of the id's icon. */
    public String getIconPath() {
        return imagePath;
    }

    public void setIconPath(String iconPath) {
        this.imagePath = iconPath;
    }

    /** The tag that UI automation finds the entry's view by. */
    public String getAutoTag() {
        return "long_click_menu_" + id;
    }
}
