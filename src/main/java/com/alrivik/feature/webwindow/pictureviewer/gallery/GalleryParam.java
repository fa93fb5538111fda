package com.alrivik.feature.webwindow.pictureviewer.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * What the gallery viewer opens with: its pictures, the one shown first, and the names of the
 * buttons (menu items, such as "download") it offers. Sent with the open-gallery message.
 */
public class GalleryParam {

    private final List<GalleryItem> items;
    private int index;
    private String[] buttons = new String[0];
    private String[] extraArgs = new String[0];

    public GalleryParam(List<GalleryItem> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public List<GalleryItem> getItems() {
        return items;
    }

    /** The position of the picture shown first, kept within the list. */
    public int getIndex() {
        return items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCurrentIndex(int index) {
        setIndex(index);
    }

    public String[] getButtons() {
        return buttons;
    }

    public void setButtons(String[] buttons) {
        this.buttons = buttons != null ? buttons : new String[0];
    }

    public void setMenuItems(String[] menuItems) {
        setButtons(menuItems);
    }

    /** Further arguments for the viewer. */
    public String[] getExtraArgs() {
        return extraArgs;
    }

    public void setExtraArgs(String[] extraArgs) {
        this.extraArgs = extraArgs != null ? extraArgs : new String[0];
    }
}
