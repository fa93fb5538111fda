/*
 * Title bar item holding either an icon or a text label, chosen by constructor: the two-argument
 * form adds only an ATImageView, the three-argument form only a themed TextView. The other child
 * field stays null, so each method that touches a child checks for it first. The item id and
 * drawable name are stored for callers to read back, and pressing dims whichever child exists to
 * half opacity.
 */
package com.uc.application.novel.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.widget.ATImageView;

import quark.novel.util.ThemeDrawables;

/**
 * 小说标题栏的一个元素
 */

public class NovelTitleItem extends FrameLayout {

    interface Callback {
    }

    protected ATImageView imageView;
    protected String drawableName;
    protected int itemId;
    private TextView titleView;

    public NovelTitleItem(Context context, int itemId) {
        super(context);
        imageView = new ATImageView(context, true);
        this.itemId = itemId;

        addView(imageView);
    }

    public NovelTitleItem(Context context, int itemId, String title) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(ThemeDrawables.getThemeColor("novel_titlebar_textcolor"));
        // The size is read as a themed dimension, truncated to int and applied in pixels, so no
        // further density scaling happens.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ThemeDrawables.getThemeFloat(R.dimen.novel_titlebar_text_size));
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.itemId = itemId;
        addView(titleView);
    }

    public String getDrawableName() {
        return drawableName;
    }

    public int getItemId() {
        return itemId;
    }

    public void setCallback(Callback c) {
    }

    /**
     * Does nothing on a text-only item. Padding is read from the theme at each call: horizontal
     * from novel_common_padding, vertical from novel_common_hotview_padding.
     */
    public void setDrawable(Drawable d) {
        if (imageView == null) return;
        imageView.setImageDrawable(d);
        int padding = (int) ThemeManager.getInstance().getTheme().getDimension(R.dimen.novel_common_hotview_padding);
        int offsetX = (int) ThemeManager.getInstance().getTheme().getDimension(R.dimen.novel_common_padding);
        imageView.setPadding(offsetX, padding, offsetX, padding);
    }

    public void setDrawableName(String name) {
        drawableName = name;
    }

    /**
     * Alpha is 0.5 while pressed and back to 1.0 on release.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (imageView != null) {
            imageView.setAlpha(pressed ? 0.5f : 1.0f);
        }

        if (titleView != null) {
            titleView.setAlpha(pressed ? 0.5f : 1.0f);
        }
    }
}
