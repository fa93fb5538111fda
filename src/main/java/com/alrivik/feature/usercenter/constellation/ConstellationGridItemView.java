/*
 * Draws one constellation cell as two layers inside a FrameLayout. The lower layer is a rounded
 * gray card holding an icon, a name and a date line. Above it sits a selection overlay: a 2dp
 * border with a check badge in the top-right corner. bind fills the card from an item map, and
 * setSelected shows or hides only the overlay.
 */
package com.alrivik.feature.usercenter.constellation;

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

class ConstellationGridItemView extends FrameLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView dateView;
    private FrameLayout selectedFrame;
    private FrameLayout selectedBackground;
    private ImageView checkIcon;
    /**
     * Field initializers run after super(context), so getContext() already returns the context
     * here.
     */
    private LinearLayout container = new LinearLayout(getContext());

    public ConstellationGridItemView(Context context) {
        super(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int bg = ResourceUtil.themeType;
        int padding = DimenUtil.dpToPx(12.0f);
        iconView = new ImageView(getContext());
        int iconSize = DimenUtil.dpToPx(24.0f);
        container.setPadding(padding, padding, padding, padding);
        container.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        nameView = new TextView(getContext());
        nameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // Sizes are dp converted to raw pixels and set with COMPLEX_UNIT_PX, so the text follows
        // screen density but not the user's font scale.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dpToPx(10.0f);
        container.addView(nameView, params);
        dateView = new TextView(getContext());
        dateView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0f));
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dpToPx(2.0f);
        container.addView(dateView, params);
        GradientDrawable containerbackground = new GradientDrawable();
        // The card uses the same 12dp radius as the overlay border and the badge, so the layers
        // line up at the corners.
        containerbackground.setCornerRadius(DimenUtil.dpToPx(12.0f));
        containerbackground.setColor(ResourceUtil.getColor("default_button_gray"));

        container.setBackgroundDrawable(containerbackground);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        selectedFrame = new FrameLayout(getContext());
        GradientDrawable borderBackground = new GradientDrawable();
        borderBackground.setCornerRadius(DimenUtil.dpToPx(12.0f));
        // Only a stroke is set and no fill, so the card shows through the middle of the border.
        borderBackground.setStroke(DimenUtil.dpToPx(2.0f), ResourceUtil.getColor("default_maintext_gray"));
        selectedFrame.setBackgroundDrawable(borderBackground);

        selectedBackground = new FrameLayout(getContext());
        GradientDrawable selectBackground = new GradientDrawable();
        selectBackground.setShape(GradientDrawable.RECTANGLE);
        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. This array rounds the top-right corner, to match the card, and the bottom-left
        // corner, and leaves the other two square.
        selectBackground.setCornerRadii(
                new float[] { 0, 0, DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f), 0, 0, DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f) });
        selectBackground.setColor(ResourceUtil.getColor("default_maintext_gray"));
        selectedBackground.setBackground(selectBackground);

        checkIcon = new ImageView(getContext());
        checkIcon.setImageDrawable(ResourceUtil.getTintedDrawable("constellation_selected.png", "default_panel_white"));
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        selectedBackground.addView(checkIcon, p);

        p = new LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
        // The 24dp badge is pinned to the overlay's top-right corner.
        p.gravity = Gravity.RIGHT | Gravity.TOP;
        selectedFrame.addView(selectedBackground, p);

        // The overlay is added last, so it draws above the card, and MATCH_PARENT makes it cover
        // the whole cell. It starts visible and is hidden only when setSelected(false) is called.
        this.addView(selectedFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bind(Map<String, String> data) {
        // A null map leaves whatever the view showed before, which matters when the grid reuses
        // this view.
        if (data == null) {
            return;
        }
        String nameCn = data.get("name_cn");
        String date = data.get("date");
        String icon = data.get("icon");
        nameView.setText(nameCn);
        dateView.setText(date);
        // The icon value is used as a resource name. Missing name or date keys leave those text
        // fields empty.
        iconView.setImageDrawable(ResourceUtil.getDrawable(icon));
    }

    @Override
    public void setSelected(boolean selected) {
        // Does not call super, so the view's own selected state is unchanged. Only the overlay's
        // visibility marks the choice, and GONE stops it from drawing.
        selectedFrame.setVisibility(selected ? VISIBLE : GONE);
    }
}
