package com.alrivik.feature.webwindow;

import android.view.View;

import java.util.List;

import kn2.ToolbarItem;
import lr2.DialogBubbleSource;

/** The bottom toolbar of the home page, as its presenter drives it. */
public interface HomeToolBarView {

    /** Rebuilds the items; aiTestSwitch marks the AI item as under test. */
    void refreshItems(List<ToolbarItem> items, boolean aiTestSwitch);

    void setItemDotVisible(String itemKey, boolean visible);

    void selectItem(String itemKey);

    /** The view of the item with this key, or null. */
    View getItemView(String itemKey);

    /** The source of the guide bubble over the toolbar: the strong or the weak one. */
    DialogBubbleSource getGuideSource(boolean strongTip);

    boolean isHomeToolBarLottiePlaying();

    void setToolbarVisibility(int visibility);
}
