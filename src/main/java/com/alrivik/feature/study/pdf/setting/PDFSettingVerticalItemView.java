/*
 * A vertical item that shows an icon above a label and switches between a normal and a selected
 * look. Each look has its own drawable name and text color. setItemData stores both icon names and
 * applies the normal look. Every later setSelected call loads the drawable again by name through
 * ResourceUtil, so setItemData has to run first or the lookup gets a null name.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

public class PDFSettingVerticalItemView extends LinearLayout {
    private ImageView iconView;
    private TextView labelView;
    private String selectedIconName;
    private String normalIconName;

    public PDFSettingVerticalItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        iconView = new ImageView(context);
        int iconMargin = ResourceUtil.baseMargin;
        // The icon is a fixed 56dp square centred by gravity. The label below it sits 6dp under
        // the icon at 12sp.
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(56), DimenUtil.dpToPx(56));
        iconLp.gravity = Gravity.CENTER;
        addView(iconView, iconLp);
        labelView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = DimenUtil.dpToPx(6);
        labelView.setTextSize(12);
        addView(labelView, lp);
        // These are FrameLayout params with 18dp on the left and right, which keeps neighbouring
        // items 36dp apart when they sit side by side.
        FrameLayout.LayoutParams vLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int vMargin = ResourceUtil.baseMargin;
        vLp.leftMargin = DimenUtil.dpToPx(18);
        vLp.rightMargin = DimenUtil.dpToPx(18);
        setLayoutParams(vLp);
    }

    public void setItemData(String normalIcon, String selectedIcon, String text) {
        labelView.setText(text);
        normalIconName = normalIcon;
        selectedIconName = selectedIcon;
        // Calling setSelected(false) here draws the normal icon and muted label straight away, so
        // a freshly filled item never shows without an icon.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            iconView.setImageDrawable(ResourceUtil.getDrawable(selectedIconName));
            // The selected text uses opaque 0xFF3B45EF, the same fill as the window's confirm
            // button. The normal text is black at alpha 0x66, about 40%.
            labelView.setTextColor(0xFF3B45EF);
        } else {
            iconView.setImageDrawable(ResourceUtil.getDrawable(normalIconName));
            labelView.setTextColor(0x66000000);
        }
    }
}
