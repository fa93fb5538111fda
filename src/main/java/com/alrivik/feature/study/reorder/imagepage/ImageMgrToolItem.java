package com.alrivik.feature.study.reorder.imagepage;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/** One tool of the page management bar: its label, its icon and what it does. */
public class ImageMgrToolItem {

    /** What a tool does to the selected pages. */
    public enum Action {
        DELETE
    }

    public final String text;
    public final int iconResId;
    public final Action action;

    ImageMgrToolItem(String text, int iconResId, Action action) {
        this.text = text;
        this.iconResId = iconResId;
        this.action = action;
    }

    /** The tools of the bar: the pages handed back are the selected ones, so delete is the one edit. */
    public static List<ImageMgrToolItem> createItems() {
        List<ImageMgrToolItem> items = new ArrayList<>();
        items.add(new ImageMgrToolItem(ResourceUtil.getString(R.string.ImageMgrToolItem_delete),
                R.drawable.edit_window_delete_page_icon, Action.DELETE));
        return items;
    }
}
