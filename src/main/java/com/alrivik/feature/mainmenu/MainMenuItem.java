package com.alrivik.feature.mainmenu;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * One entry of the page toolbox menu: its action id (39 translate, 57 voice search, 80 send to
 * PC …), its title and icon (an asset icon name, or an icon url), whether it is switched on, and
 * the title / icon the CMS gives it instead ({@link #getTitle()} prefers the display and CMS
 * titles over the built-in one).
 */
public class MainMenuItem {

    private final int id;
    private String title;
    private String iconName;
    private String iconUrl;
    private boolean enabled;
    private boolean tipShown;
    private boolean visible = true;
    @Nullable
    private Object extra;
    private String displayTitle;
    private String cmsTitle;
    private String cmsIconPath;

    /** An entry titled by a string resource. */
    public MainMenuItem(int id, String iconName, int titleRes) {
        this(id, iconName, titleRes, false);
    }

    /** An entry titled by a string resource, switched on or off. */
    public MainMenuItem(int id, String iconName, int titleRes, boolean enabled) {
        this.id = id;
        this.iconName = iconName;
        this.title = ResourceUtil.getString(titleRes);
        this.enabled = enabled;
    }

    /** An entry with its own title and an icon url, a tip mark and an extra value. */
    public MainMenuItem(int id, String title, String iconName, @Nullable String iconUrl, boolean tipShown,
                        boolean visible, @Nullable Object extra) {
        this.id = id;
        this.title = title;
        this.iconName = iconName;
        this.iconUrl = iconUrl;
        this.tipShown = tipShown;
        this.visible = visible;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    /** The title shown: the display title, else the CMS title, else the built-in one. */
    public String getTitle() {
        if (displayTitle != null && !displayTitle.isEmpty()) {
            return displayTitle;
        }
        if (cmsTitle != null && !cmsTitle.isEmpty()) {
            return cmsTitle;
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Same as {@link #setTitle(String)}. */
    public void setText(String text) {
        this.title = text;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setCmsTitle(String cmsTitle) {
        this.cmsTitle = cmsTitle;
    }

    /** The icon: the CMS icon when given, else the asset icon. */
    public String getIconName() {
        return cmsIconPath != null && !cmsIconPath.isEmpty() ? cmsIconPath : iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /** Same as {@link #setIconName(String)}. */
    public void setIconPath(String iconPath) {
        this.iconName = iconPath;
    }

    public void setCmsIconPath(String cmsIconPath) {
        this.cmsIconPath = cmsIconPath;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTipShown() {
        return tipShown;
    }

    public void setTipShown(boolean tipShown) { this.tipShown = tipShown; }

    public boolean isVisible() {
        return visible;
    }

    @Nullable
    public Object getExtra() {
        return extra;
    }
}
