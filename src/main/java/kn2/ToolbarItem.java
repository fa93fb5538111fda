package kn2;

/**
 * One entry of the home toolbar ("choice", "multi_window", "ai", "clouddrive", "menu" ...): its key
 * (also its type), title, icon style, whether it is enabled (an "ai" entry that is not enabled is
 * left out) and the deeplink it opens, as the defaults or the CMS give them.
 */
public class ToolbarItem {

    private final String key;
    private final String title;
    private final String iconStyle;
    private String type;
    private boolean enabled = true;
    private String deeplink;

    public ToolbarItem(String key, String title, String iconStyle) {
        this.key = key;
        this.title = title;
        this.iconStyle = iconStyle;
        this.type = key;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getIconStyle() {
        return iconStyle;
    }

    /** The entry's type; its key unless set otherwise. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }
}
