package com.alrivik.feature.floatview.web;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.floatview.BaseFloatPageView;
import com.alrivik.feature.floatview.web.bean.PanelMenuItem;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.toolbox.ToolboxMenu;
import util.DimenUtil;

/**
 * The draggable tool column WebFloatPanelManager puts on a white-listed web page: one row (icon and
 * title) per PanelMenuItem, in the order given. A tap on a row runs that toolbox tool through
 * ToolboxMenu.onToolClick, the same handling the toolbox menu gives the tool id. The column snaps
 * to the nearer side after a drag; it starts on the right, at the middle of the page.
 */
public class WebToolFloatPanel extends BaseFloatPageView {

    private static final String ENTRY = "web_float_panel";

    private final List<PanelMenuItem> items = new ArrayList<>();
    /** The page the panel was made for. */
    private final String pageUrl;
    private LinearLayout itemLayout;
    private ToolboxMenu toolboxMenu;

    public WebToolFloatPanel(Context context, ArrayList<PanelMenuItem> data, String pageUrl) {
        super(context);
        this.pageUrl = pageUrl;
        if (data != null) {
            items.addAll(data);
        }
        DEFAULT_RIGHT_MIN = DimenUtil.dpToPx(8f);
        bindItems();
    }

    @Override
    protected void createContainerView(Context context) {
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtil.dpToPx(6f);
        itemLayout.setPadding(padding, padding, padding, padding);
        mContainer = itemLayout;
        addView(itemLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Rebuilds the rows from the items (titles, icons and theme colours read again). */
    public void refresh() {
        bindItems();
    }

    private void bindItems() {
        itemLayout.removeAllViews();
        int radius = DimenUtil.dpToPx(12f);
        itemLayout.setBackground(ResourceUtil.createRoundRect(radius, radius, radius, radius,
                ResourceUtil.getColor("default_background_white")));
        int iconSize = DimenUtil.dpToPx(24f);
        for (PanelMenuItem item : items) {
            if (item == null || !item.isVisible()) {
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            int rowPadding = DimenUtil.dpToPx(6f);
            row.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            row.setTag(item);

            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(getIcon(item.getIconName()));
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            title.setTextColor(ResourceUtil.getColor("Text_Black"));
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = DimenUtil.dpToPx(2f);
            row.addView(title, titleParams);

            itemLayout.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The CMS icon is a file in the CMS image pack; the built-in icons are app assets. */
    private Drawable getIcon(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return null;
        }
        if (iconName.startsWith(File.separator) && new File(iconName).exists()) {
            return Drawable.createFromPath(iconName);
        }
        return ResourceUtil.getDrawable(iconName);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Placed once, at the right edge in the middle of the page, after the first layout gives
        // the panel and the column their sizes.
        if (mapInit && getWidth() > 0 && mContainer.getWidth() > 0) {
            mapInit = false;
            mContainer.setTranslationX(getWidth() - mContainer.getWidth() - DEFAULT_RIGHT_MIN);
            mContainer.setTranslationY((getHeight() - mContainer.getHeight()) / 2f);
        }
    }

    @Override
    protected boolean isFoldEnabled() {
        return false;
    }

    @Override
    protected void handleTouch(MotionEvent event) {
        // The row under the release point, in the column's own coordinates.
        float x = event.getX() - mContainer.getLeft() - mContainer.getTranslationX();
        float y = event.getY() - mContainer.getTop() - mContainer.getTranslationY();
        Rect bounds = new Rect();
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            View row = itemLayout.getChildAt(i);
            row.getHitRect(bounds);
            if (bounds.contains((int) x, (int) y) && row.getTag() instanceof PanelMenuItem) {
                onItemClick(row, (PanelMenuItem) row.getTag());
                return;
            }
        }
    }

    private void onItemClick(View row, PanelMenuItem item) {
        if (toolboxMenu == null) {
            toolboxMenu = new ToolboxMenu(ENTRY);
        }
        toolboxMenu.onToolClick(row, 0, item.getId(), ENTRY);
    }
}
