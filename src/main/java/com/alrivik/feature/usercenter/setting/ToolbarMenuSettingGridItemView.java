/*
 * Draws one toolbar style card: a rounded gray panel of fixed height with a bold name and a
 * smaller description. Over it sits an overlay of a 2dp border with a check badge in the
 * bottom-right corner. bind fills the texts from an item map, and setSelected shows or hides only
 * the overlay.
 */
package com.alrivik.feature.usercenter.setting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import util.DimenUtil;

class ToolbarMenuSettingGridItemView extends FrameLayout {
    private TextView nameView;
    private TextView descView;
    private FrameLayout selectedFrame;
    private FrameLayout selectedBackground;
    private ImageView checkIcon;
    /**
     * Field initializers run after super(context), so getContext() is already set.
     */
    private LinearLayout container = new LinearLayout(getContext());

    public ToolbarMenuSettingGridItemView(Context context) {
        super(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int bg = ResourceUtil.themeType;
        // The right padding of 24dp equals the badge width, so the text stops short of the strip
        // where the badge sits.
        container.setPadding(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(16.0f));
        nameView = new TextView(getContext());
        nameView.getPaint().setFakeBoldText(true);
        nameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // Sizes are dp converted to raw pixels with COMPLEX_UNIT_PX, so the text follows screen
        // density but not the user's font scale.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        container.addView(nameView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        descView = new TextView(getContext());
        descView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11.0f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dpToPx(4.0f);
        container.addView(descView, params);
        GradientDrawable containerbackground = new GradientDrawable();
        containerbackground.setCornerRadius(DimenUtil.dpToPx(12.0f));
        containerbackground.setColor(ResourceUtil.getColor("default_button_gray"));

        container.setBackgroundDrawable(containerbackground);
        // A fixed height of 100dp keeps every card the same height, whatever the length of its
        // description.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(100.0f)));

        selectedFrame = new FrameLayout(getContext());
        GradientDrawable borderBackground = new GradientDrawable();
        borderBackground.setCornerRadius(DimenUtil.dpToPx(12.0f));
        borderBackground.setStroke(DimenUtil.dpToPx(2.0f), ResourceUtil.getColor("default_maintext_gray"));
        selectedFrame.setBackgroundDrawable(borderBackground);

        selectedBackground = new FrameLayout(getContext());
        GradientDrawable selectBackground = new GradientDrawable();
        selectBackground.setShape(GradientDrawable.RECTANGLE);
        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. This array rounds the top-left corner and the bottom-right corner, matching the
        // card corner where the badge sits. The constellation cell uses the mirrored array for its
        // top-right badge.
        selectBackground.setCornerRadii(
                new float[] { DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), 0, 0, DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), 0, 0 });
        selectBackground.setColor(ResourceUtil.getColor("default_maintext_gray"));
        selectedBackground.setBackground(selectBackground);

        checkIcon = new ImageView(getContext());
        // Uses the same check image as the constellation cell, tinted with the panel white color.
        checkIcon.setImageDrawable(ResourceUtil.getTintedDrawable("constellation_selected.png", "default_panel_white"));
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        selectedBackground.addView(checkIcon, p);

        p = new LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
        p.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        selectedFrame.addView(selectedBackground, p);

        // The overlay covers the whole cell and starts visible. It is hidden only once
        // setSelected(false) is called.
        this.addView(selectedFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bind(Map<String, String> data) {
        // A null map keeps the previous texts, which matters when the grid reuses this view.
        if (data == null) {
            return;
        }
        String name = data.get("setting_name");
        String desc = data.get("setting_desc");
        nameView.setText(name);
        descView.setText(desc);
    }

    @Override
    public void setSelected(boolean selected) {
        // Skips super, so only the overlay's visibility reflects the choice, not the view's own
        // selected state.
        selectedFrame.setVisibility(selected ? VISIBLE : GONE);
    }
}
