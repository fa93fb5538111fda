package popupmenu;

/** One row of a popup menu: its title and the name of its icon image. */
public class CaptureCallback {

    private final String title;
    private final String iconName;

    public CaptureCallback(String title, String iconName) {
        this.title = title;
        this.iconName = iconName;
    }

    public String getTitle() {
        return title;
    }

    /** The icon's image name, e.g. "bookshelf_menu_edit.png"; may be null for a row without one. */
    public String getIconName() {
        return iconName;
    }
}
