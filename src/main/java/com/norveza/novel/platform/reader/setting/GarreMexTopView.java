/*
 * Builds the reader's top menu bar from an inflated layout with left, center and right zones, plus
 * an over zone that pops up the cells of one group. bindMenus fills the zones, and createMenuView
 * makes each cell and registers it by viewType for refreshMenu. A tap on a cell opens the cell's
 * group in the over zone, then calls the cell's listener with the interaction bridge. showOverZone
 * toggles the over zone by group order, isTouchOutsideOverZone lets a caller close it on outside
 * touches, and while attached the view rebuilds the over zone background on each skin change.
 */
package com.norveza.novel.platform.reader.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.setting.view.TopBaseMenu;
import com.norveza.novel.platform.reader.setting.view.TopMenuView;
import com.norveza.novel.platform.reader.setting.view.TopOverMenuView;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import density.DensityUtils;
import app.reader.layout.ReaderCellGroup;
import app.reader.layout.ReaderItemGroups;
import app.reader.layout.ReaderCell;

import java.util.HashMap;
import java.util.List;

public class GarreMexTopView extends LinearLayout implements TopViewContract, SkinAware {
    private SettingBridgeProvider interactionBridge;

    /**
     * The group last loaded into the over zone; its order decides whether a repeat tap closes the
     * zone.
     */
    private ReaderCellGroup overZoneGroup;
    /**
     * Keyed by viewType, so when two cells share a type only the later view is kept here, and
     * refreshMenu reaches only that one.
     */
    private final HashMap<Integer, View> menuViews = new HashMap<>();

    private LinearLayout leftZone;
    private LinearLayout centerZone;
    private LinearLayout rightZone;
    private LinearLayout overZone;

    public GarreMexTopView(Context context) {
        this(context, null);
    }

    public GarreMexTopView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GarreMexTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the zone layouts under this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_novel_top_setting, this, true);
        setOrientation(LinearLayout.VERTICAL);

        leftZone = findViewById(R.id.zone_area_left);
        centerZone = findViewById(R.id.zone_area_center);
        rightZone = findViewById(R.id.zone_area_right);
        overZone = findViewById(R.id.zone_area_over);
        // Uses the panel colour with 8dp corners; onSkinChanged later replaces it with 16dp
        // corners.
        overZone.setBackground(
                DrawableUtils2.createSelector(ReaderColors.getPanelColor(), Color.TRANSPARENT, ReaderColors.getPanelColor(), ReaderColors.getPanelColor(),
                        DensityUtils.dpToPx(8), DensityUtils.dpToPx(8), DensityUtils.dpToPx(8), DensityUtils.dpToPx(8)));
    }

    /**
     * 菜单项的创建
     */
    private View createMenuView(final ReaderCell item, boolean isOverzone, boolean isLastItem) {
        if (item == null) {
            return null;
        }
        // A custom view from the cell is used as is; only a null result gets a default view built
        // from the cell.
        View view = item.createView(getContext());
        if (view == null) {
            if (isOverzone) {
                TopOverMenuView overMenuView = new TopOverMenuView(getContext());
                view = overMenuView;
                overMenuView.showOverMenu(item);
                // The divider is hidden only on the last over-zone cell, so n cells show n minus 1
                // dividers.
                overMenuView.setDividerShow(!isLastItem);
            } else {
                TopMenuView menuView = new TopMenuView(getContext());
                view = menuView;
                menuView.showMenu(item);
            }
        }

        // Overwrites any earlier view registered for the same viewType.
        menuViews.put(item.viewType, view);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden cells still get a view and a listener, but their taps do nothing.
                if (item == null || !item.visible) {
                    return;
                }

                ReaderCellGroup group = item.getGroup();
                // The over zone is toggled before the listener runs, so the listener sees its new
                // state.
                if (null != group) {
                    showOverZone(group);
                }

                ReaderCell.OnCellBindListener listener = item.getListener();
                if (listener != null) {
                    // interactionBridge is read at tap time, so a bridge bound after the menus
                    // were built is still used.
                    listener.onBind(v, item, interactionBridge);
                }
            }
        });

        return view;
    }

    /**
     * 设置交互对象
     *
     * @param interactionBridge 交互对象
     */
    public void bindInteractionBridge(SettingBridgeProvider interactionBridge) {
        this.interactionBridge = interactionBridge;
    }

    /**
     * Returns false while the over zone is hidden. The touch is compared with the zone's window
     * position, so the event coordinates must be window-relative. For example, a zone at (40, 100)
     * sized 300 by 200 covers (40, 100) to (340, 300), so a touch at (50, 150) gives false and one
     * at (50, 350) gives true.
     */
    public boolean isTouchOutsideOverZone(MotionEvent ev) {
        if (isOverZoneShown()) {
            View view = overZone;
            int touchX = (int) ev.getX();
            int touchY = (int) ev.getY();

            int[] array = new int[2];
            view.getLocationInWindow(array);
            int left = array[0];
            int top = array[1];
            Rect rect = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
            return !rect.contains(touchX, touchY);
        }

        return false;
    }

    public void hideOverZone() {
        overZone.setVisibility(View.GONE);
    }

    /**
     * getRightItems fill the left zone, getBottomItems the right zone and getLeftItems the center
     * zone. A zone is cleared and refilled only when its list is non-empty; a null or empty list
     * leaves its old cells in place.
     */
    public void bindMenus(ReaderItemGroups readerItemGroups) {
        if (readerItemGroups == null) {
            return;
        }
        List<ReaderCell> menuLefts = readerItemGroups.getRightItems();
        if (menuLefts != null && !menuLefts.isEmpty()) {
            leftZone.removeAllViews();
            for (ReaderCell cell : menuLefts) {
                if (cell == null) {
                    continue;
                }
                LinearLayout container = leftZone;
                if (container != null) {
                    View cellView = createMenuView(cell, false, false);
                    if (cellView != null) {
                        container.addView(cellView);
                    }
                }
            }
        }

        List<ReaderCell> menuRights = readerItemGroups.getBottomItems();
        if (menuRights != null && !menuRights.isEmpty()) {
            rightZone.removeAllViews();
            for (ReaderCell cell : menuRights) {
                if (cell == null) {
                    continue;
                }
                LinearLayout container = rightZone;
                if (container != null) {
                    View cellView = createMenuView(cell, false, false);
                    if (cellView != null) {
                        container.addView(cellView);
                    }
                }
            }
        }

        List<ReaderCell> menuLeftOvers = readerItemGroups.getLeftItems();
        if (menuLeftOvers != null && !menuLeftOvers.isEmpty()) {
            centerZone.removeAllViews();
            for (ReaderCell cell : menuLeftOvers) {
                if (cell == null) {
                    continue;
                }
                LinearLayout container = centerZone;
                if (container != null) {
                    View cellView = createMenuView(cell, false, false);
                    if (cellView != null) {
                        container.addView(cellView);
                    }
                }
            }
        }
    }

    /**
     * Only TopBaseMenu views are updated; a view of another type, or a viewType never registered,
     * is left unchanged.
     */
    public void refreshMenu(ReaderCell cellItem) {
        if (cellItem == null) {
            return;
        }
        View view = menuViews.get(cellItem.viewType);
        if (view instanceof TopBaseMenu) {
            ((TopBaseMenu) view).setMenuItem(cellItem);
        }
    }

    /**
     * If the zone is shown and the group has the same order as the loaded one, the zone just
     * hides. Otherwise the group becomes overZoneGroup and its cells are rebuilt. A hidden zone is
     * then shown, while a zone already showing another group is hidden after the rebuild. An empty
     * group updates overZoneGroup but leaves the zone as it was.
     */
    public void showOverZone(ReaderCellGroup cellGroup) {
        if (cellGroup == null) {
            return;
        }
        if (overZone.isShown()) {
            if (overZoneGroup != null && overZoneGroup.getOrder() == cellGroup.getOrder()) {
                overZone.setVisibility(View.GONE);
                return;
            }
        }
        overZoneGroup = cellGroup;
        List<ReaderCell> cells = cellGroup.getCells();
        if (cells == null || cells.isEmpty()) {
            return;
        }

        overZone.removeAllViews();

        for (int i = 0; i < cells.size(); i++) {
            ReaderCell cell = cells.get(i);
            if (cell == null) {
                // A null cell ends the method here, leaving the earlier cells added and the
                // visibility unchanged.
                return;
            }
            View cellView = createMenuView(cell, true, i == cells.size() - 1);
            if (cellView != null) {
                if (cellView.getLayoutParams() == null) {
                    // Cells without layout params fill the zone's width and wrap their height.
                    cellView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                overZone.addView(cellView);
            }
        }

        if (!overZone.isShown()) {
            overZone.setVisibility(View.VISIBLE);
        } else {
            hideOverZone();
        }
    }

    /**
     * isShown is false if the zone or any ancestor is not VISIBLE or the view is not attached, so
     * this can report false while the zone itself is VISIBLE.
     */
    public boolean isOverZoneShown() {
        return overZone.isShown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so skin callbacks arrive only while
        // attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Writes the same field as bindInteractionBridge, so either may be used.
     */
    public void setInteractionBridge(SettingBridgeProvider interactionBridge) {
        this.interactionBridge = interactionBridge;
    }

    @Override
    public void onSkinChanged() {
        // Colours are read again from ReaderColors so the background follows the new skin.
        StateListDrawable dividerDrawable = DrawableUtils2.createSelector(
                ReaderColors.getPanelColor(), Color.TRANSPARENT, ReaderColors.getPanelColor(), ReaderColors.getPanelColor(),
                DensityUtils.dpToPx(16),
                DensityUtils.dpToPx(16),
                DensityUtils.dpToPx(16),
                DensityUtils.dpToPx(16));
        overZone.setBackground(dividerDrawable);
    }
}
