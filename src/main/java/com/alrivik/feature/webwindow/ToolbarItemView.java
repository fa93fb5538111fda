/*
 * Builds one vertical toolbar item: a framed icon with a small red oval dot pinned to its top-end
 * corner, and a 10dp text below. The icon and the text always share one tint, which onThemeChanged
 * picks from the selected state; setSelected runs it again, so selection and colour stay in step.
 * The id and key are fixed at construction so callers can tell items apart. The protect and
 * animation flags are only stored here, for other code to set and read.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * One item of the home toolbar: an icon, a short text under it, a red dot for news and a protect
 * badge for the toolbox item.
 */
public class ToolbarItemView extends LinearLayout {

    private static final int ICON_SIZE_DP = 24;
    private static final int DOT_SIZE_DP = 6;

    /**
     * Fixed at construction and only read back; callers use it with the key to tell items apart.
     */
    private final int itemID;
    private final String itemKey;
    private final ImageView iconView;
    private final TextView textView;
    private final View dotView;
    private boolean protectShown;
    private boolean lottiePlaying;

    public ToolbarItemView(Context context, int itemID, String itemKey, String text) {
        super(context);
        this.itemID = itemID;
        this.itemKey = itemKey;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // The frame lets the dot overlap the icon: both sit in it, and the dot is placed at the
        // top-end corner over the 24dp icon.
        FrameLayout iconFrame = new FrameLayout(context);
        int iconSize = DimenUtil.dpToPx(ICON_SIZE_DP);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize));
        int dotSize = DimenUtil.dpToPx(DOT_SIZE_DP);
        dotView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ResourceUtil.getColor("default_red"));
        dotView.setBackground(dot);
        // The dot starts GONE, so it takes no space until setDotVisible(true).
        dotView.setVisibility(View.GONE);
        iconFrame.addView(dotView, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs last, once both the icon and the text exist, so the first tint reaches both views.
        onThemeChanged();
    }

    public int getItemID() {
        return itemID;
    }

    public String getItemKey() {
        return itemKey;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setToolbarTextVisibility(int visibility) {
        textView.setVisibility(visibility);
    }

    public void setDotVisible(boolean visible) {
        dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The state lives in the dot view itself, with no separate flag; only VISIBLE counts as shown.
     */
    public boolean isDotVisible() {
        return dotView.getVisibility() == View.VISIBLE;
    }

    /** Whether the URL protect badge is shown on this item. */
    public boolean isProtectShown() {
        return protectShown;
    }

    /**
     * A plain flag: setting it changes no view in this class.
     */
    public void setProtectShown(boolean shown) {
        this.protectShown = shown;
    }

    public boolean isLottiePlaying() {
        return lottiePlaying;
    }

    /**
     * A plain flag, like the protect one: no animation is started or stopped here.
     */
    public void setLottiePlaying(boolean playing) {
        this.lottiePlaying = playing;
    }

    public void onThemeChanged() {
        // A selected item gets the purple-blue colour and any other item gray. The colour filter
        // tints the icon drawable and the same colour goes on the text.
        int color = ResourceUtil.getColor(isSelected() ? "default_purpleblue" : "default_gray");
        iconView.setColorFilter(color);
        textView.setTextColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first, so isSelected() already returns the new state when onThemeChanged
        // reads it.
        super.setSelected(selected);
        onThemeChanged();
    }
}
