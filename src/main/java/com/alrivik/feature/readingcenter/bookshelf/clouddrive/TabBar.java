/*
 * A pill-shaped tab label whose selected state is kept in its own field. updateStyle swaps between
 * a white-on-black selected look and a grey-on-white unselected look, both with 6dp rounded
 * corners.
 */
package com.alrivik.feature.readingcenter.bookshelf.clouddrive;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class TabBar extends LinearLayout {

    private TextView titleView;

    /**
     * Holds this tab's selected state in place of View's own state, through the isSelected and
     * setSelected overrides below.
     */
    private boolean selected;

    public TabBar(Context context, String title, boolean initSelected) {
        super(context);
        setGravity(Gravity.CENTER);
        selected = initSelected;
        titleView = new TextView(getContext());
        titleView.setText(title);
        // Size 12 is in the default scaled-pixel unit.
        titleView.setTextSize(12);
        addView(titleView);
        updateStyle();
    }

    /**
     * Reads resource colors on every call, so calling it again applies the current colors.
     */
    public void updateStyle() {
        if (selected) {
            titleView.setTextColor(ResourceUtil.getColor("Icon_White"));
            int radius = DimenUtil.dpToPx(6);
            setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("Icon_Black")));
        } else {
            titleView.setTextColor(ResourceUtil.getColor("Text_Grey1"));
            int radius = DimenUtil.dpToPx(6);
            setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_White")));
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only a real change restyles. Setting the same value does nothing, so a color refresh
        // needs a direct updateStyle call.
        if (this.selected != selected) {
            this.selected = selected;
            updateStyle();
        }
    }
}
