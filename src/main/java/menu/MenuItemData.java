package menu;

/** One entry of the text recognition pop-up menu: its title and its icon, as a resource or a url. */
public class MenuItemData {

    /** The icon resource id that stands for "no resource icon". */
    public static final int NO_ICON_RES = -1;

    private final String title;
    private final int iconResId;
    private final String iconUrl;

    public MenuItemData(String title, int iconResId, String iconUrl) {
        this.title = title;
        this.iconResId = iconResId;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    /** The icon resource, or {@link #NO_ICON_RES} when the icon comes from {@link #getIconUrl()}. */
    public int getIconResId() {
        return iconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
