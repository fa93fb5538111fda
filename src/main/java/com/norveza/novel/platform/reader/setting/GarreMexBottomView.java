/*
 * Builds the reader's bottom menu bar as one horizontal row of equal-width 54dp cells. bindMenus
 * turns each MenuItem2 of a group into a cell, using either the item's own view or a
 * BottomPrimaryMenuView. handleMenuClick sends a tap to the item's click handler, else to the
 * bridge's secondary panel, else to the bridge's setting action. setInteractionBridge and
 * setReaderPresenter must run before bindMenus, because item views and status listeners receive
 * those values at bind time and the bridge is cast to GarreMexView.
 */
package com.norveza.novel.platform.reader.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.setting.view.BottomPrimaryMenuView;
import density.DensityUtils;
import menuconfig.MenuGroup;
import menuconfig.MenuItem2;
import app.reader.layout.ReaderButtonItem;
import app.reader.layout.ReaderHeaderList;
import app.reader.layout.ReaderPage;
import lx.ReaderBridge;

import java.util.HashMap;
import java.util.List;

public class GarreMexBottomView extends LinearLayout implements SkinAware {

    /**
     * Maps each item key to its cell; a repeated key replaces the earlier entry, though both cells
     * stay in the row.
     */
    private final HashMap<String, View> menuViews = new HashMap<>();

    private ReaderBridge readerPresenter;

    private SettingBridgeProvider interactionBridge;

    public GarreMexBottomView(Context context) {
        this(context, null);
    }

    // Routes a tapped bottom menu item to its own handler, its secondary panel or the setting view.
    static void handleMenuClick(GarreMexBottomView bottomView, View clickedView, MenuItem2 item) {
        if (item != null) {
            // The click handler comes first, then the secondary config, then the default setting
            // action built from the item key. A null bridge silently drops the last two, while the
            // click handler still receives the bridge, possibly null.
            if (item.getClickHandler() != null) {
                item.getClickHandler().onClick(clickedView, item, bottomView.interactionBridge);
            } else if (item.getSecondaryConfig() != null) {
                ReaderHeaderList secondaryConfig = item.getSecondaryConfig();
                SettingBridgeProvider bridge = bottomView.interactionBridge;
                if (bridge != null) {
                    ((GarreMexView) bridge).setSecondaryConfig(secondaryConfig);
                }
            } else {
                SettingBridgeProvider bridge = bottomView.interactionBridge;
                if (bridge != null) {
                    ((GarreMexView) bridge).onSettingAction(new settingconfig.ReaderAbilityItem(item.getKey()));
                }
            }
        }
    }

    public void setInteractionBridge(SettingBridgeProvider interactionBridge) {
        this.interactionBridge = interactionBridge;
    }

    public void setReaderPresenter(ReaderBridge readerPresenter) {
        this.readerPresenter = readerPresenter;
    }

    /**
     * Existing children are not removed, so each call appends another set of cells to the row.
     */
    public void bindMenus(MenuGroup menuGroup) {
        if (menuGroup == null) {
            return;
        }
        List<MenuItem2> cells = menuGroup.getItems();
        if (cells == null || cells.isEmpty()) {
            return;
        }

        setOrientation(LinearLayout.HORIZONTAL);
        List<MenuItem2> items = menuGroup.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            MenuItem2 item = items.get(i);
            if (item == null) {
                continue;
            }
            // Registration casts interactionBridge to GarreMexView, so the bridge must be set
            // before binding items that carry a status listener.
            if (item.getStatusListener() != null) {
                ((GarreMexView) interactionBridge).addStatusListener(item.getStatusListener());
            }
            // A null result means the item has no custom view, so the default cell below is built
            // and bound from the item.
            View view = item.createView(getContext(), readerPresenter, interactionBridge);
            if (view == null) {
                BottomPrimaryMenuView menuView = new BottomPrimaryMenuView(getContext());
                view = menuView;
                menuView.bindMenuItem(item);
                menuViews.put(item.getKey(), view);
                // The default cell takes a menu click listener of its own, while a custom view
                // gets an ordinary OnClickListener.
                menuView.setMenuClickListener(new BottomMenuClickListener(this, menuView, item));
            } else {
                menuViews.put(item.getKey(), view);
                view.setOnClickListener(new BottomViewClickListener(this, view, item));
            }

            // Width 0 with weight 1 splits the row evenly: with four items each cell gets a
            // quarter of the width, at a fixed height of 54dp converted to pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtils.dpToPx(54));
            layoutParams.weight = 1;
            addView(view, layoutParams);
        }
    }

    /**
     * Binds the cells of a menu page; only its MenuItem2 entries carry the click and status parts
     * that bindMenus needs.
     */
    public void setMenuPage(ReaderPage menuPage) {
        MenuGroup menuGroup = new MenuGroup();
        List<ReaderButtonItem> pageItems = menuPage.getItems();
        // A page with no items, or with none of type MenuItem2, gives an empty group, which
        // bindMenus ignores.
        if (pageItems != null) {
            for (ReaderButtonItem pageItem : pageItems) {
                if (pageItem instanceof MenuItem2) {
                    menuGroup.addItem((MenuItem2) pageItem);
                }
            }
        }
        bindMenus(menuGroup);
    }

    @Override
    public void onSkinChanged() {
    }

    public GarreMexBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GarreMexBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        // The colour is resolved once here, and later skin changes do not repaint it.
        setBackgroundColor(context.getResources().getColor(R.color.R_CO_2));
    }
}
