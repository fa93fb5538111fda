package com.alrivik.feature.webwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kn2.ToolbarItem;
import lr2.DialogBubbleSource;
import util.DimenUtil;

/**
 * The home toolbar: a row of {@link ToolbarItemView}s built from the toolbar items. Subclasses
 * choose which items they show and what a click does.
 */
public abstract class BaseHomeToolbar extends LinearLayout implements HomeToolBarView {

    public static final int HEIGHT_DP = 56;

    /** The item ids that the toolbar reports and the presenter handles. */
    public static final int ID_CHOICE = 30030;
    public static final int ID_MULTI_WINDOW = 30031;
    public static final int ID_MENU = 30032;
    public static final int ID_AI = 30033;
    public static final int ID_HOME = 30034;
    public static final int ID_NOVEL = 30035;
    public static final int ID_TAB = 30036;
    public static final int ID_CLOUD_DRIVE = 30041;

    protected final Map<String, ToolbarItemView> itemViews = new LinkedHashMap<>();
    private String selectedKey;

    public BaseHomeToolbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }

    public static int idOf(String key) {
        if (key == null) {
            return 0;
        }
        switch (key) {
            case "choice":
                return ID_CHOICE;
            case "multi_window":
                return ID_MULTI_WINDOW;
            case "menu":
                return ID_MENU;
            case "ai":
                return ID_AI;
            case "home":
                return ID_HOME;
            case "novel":
                return ID_NOVEL;
            case "tab":
                return ID_TAB;
            case "clouddrive":
                return ID_CLOUD_DRIVE;
            default:
                return 0;
        }
    }

    /** Whether this toolbar shows the item. */
    protected boolean acceptItem(ToolbarItem item) {
        return true;
    }

    /** Called when an item is clicked. */
    protected abstract void onItemClick(ToolbarItemView itemView);

    @Override
    public void refreshItems(List<ToolbarItem> items, boolean aiTestSwitch) {
        Map<String, Boolean> dots = new LinkedHashMap<>();
        for (Map.Entry<String, ToolbarItemView> e : itemViews.entrySet()) {
            dots.put(e.getKey(), e.getValue().isDotVisible());
        }
        removeAllViews();
        itemViews.clear();
        if (items == null) {
            return;
        }
        for (ToolbarItem item : items) {
            if (item == null || !acceptItem(item)) {
                continue;
            }
            String key = item.getKey();
            if ("ai".equals(key) && !aiTestSwitch && !item.isEnabled()) {
                continue;
            }
            ToolbarItemView view = new ToolbarItemView(getContext(), idOf(key), key, item.getTitle());
            view.setOnClickListener(v -> onItemClick((ToolbarItemView) v));
            Boolean dot = dots.get(key);
            view.setDotVisible(dot != null && dot);
            view.setSelected(key != null && key.equals(selectedKey));
            itemViews.put(key, view);
            addView(view, new LayoutParams(0, DimenUtil.dpToPx(HEIGHT_DP), 1f));
        }
    }

    public List<ToolbarItemView> getItemViews() {
        return new ArrayList<>(itemViews.values());
    }

    @Override
    public void setItemDotVisible(String itemKey, boolean visible) {
        ToolbarItemView view = itemViews.get(itemKey);
        if (view != null) {
            view.setDotVisible(visible);
        }
    }

    @Override
    public void selectItem(String itemKey) {
        selectedKey = itemKey;
        for (Map.Entry<String, ToolbarItemView> e : itemViews.entrySet()) {
            e.getValue().setSelected(e.getKey() != null && e.getKey().equals(itemKey));
        }
    }

    @Override
    public View getItemView(String itemKey) {
        return itemViews.get(itemKey);
    }

    /** The strong guide points at the cloud drive item, the weak one at the menu item. */
    @Override
    public DialogBubbleSource getGuideSource(boolean strongTip) {
        View anchor = getItemView(strongTip ? "clouddrive" : "menu");
        return new DialogBubbleSource(anchor != null ? anchor : this, strongTip);
    }

    @Override
    public boolean isHomeToolBarLottiePlaying() {
        for (ToolbarItemView view : itemViews.values()) {
            if (view.isLottiePlaying()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setToolbarVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        for (ToolbarItemView view : itemViews.values()) {
            view.onThemeChanged();
        }
    }
}
