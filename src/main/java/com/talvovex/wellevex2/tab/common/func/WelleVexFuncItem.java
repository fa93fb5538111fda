/*
 * Holds the data for one selectable function chip: a key, title and subtitle, an untyped icon, and
 * selected and enabled flags that the item view reads when it binds the chip.
 */
package com.talvovex.wellevex2.tab.common.func;

public class WelleVexFuncItem {

    String key;
    String title;
    String subtitle;

    /**
     * May hold a Drawable, an Integer resource id, or any other value whose string form the item
     * view treats as a URL or a resource name.
     */
    Object icon;

    boolean selected;

    /**
     * Items start out enabled and not selected.
     */
    boolean enabled = true;

    public WelleVexFuncItem(String key, String title, String subtitle) {
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = null;
    }

    public Object getIcon() {
        return icon;
    }

    public boolean isLocalIcon() {
        // Returns false here, so the item view loads a string icon through Glide only when the
        // string is a network URL.
        return false;
    }

    public String getKey() {
        return key;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }
}
