/*
 * A single icon-and-title cell for the reader's long-press text selection menu, sized 48 by 56 dp
 * and centred. Callers chain setIcon and setTitle after construction. setIcon sizes the drawable
 * from a dimension resource and tints it with the menu text theme colour. refreshTheme tints
 * whatever drawable the icon view holds and recolours the title, and skin changes trigger it only
 * while the view is attached.
 */
package com.uc.application.novel.readerbusiness.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;
import quark.novel.util.ThemeDrawables;

public class SelectMenuItem extends LinearLayout implements SkinAware {
    private ImageView iconView;
    private TextView titleView;

    public SelectMenuItem(Context context) {
        super(context);
        init();
    }

    public SelectMenuItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectMenuItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.reader_longpress_select_menu, this);
        // These layout params are set here, so a parent that supplies its own params when adding
        // the view replaces this size.
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(getContext(), 48.0f), DensityUtils.dpToPx(getContext(), 56.0f)));
        setGravity(Gravity.CENTER);
        iconView = findViewById(R.id.iv_menu_icon);
        titleView = findViewById(R.id.tv_menu_title);
        // Runs before any setIcon call, so the first pass colours the title and whatever drawable
        // the inflated layout provides.
        refreshTheme();
    }

    private int getTextColor() {
        return ThemeDrawables.getThemeColor("novel_reader_menu_text_color");
    }

    public SelectMenuItem setIcon(Drawable drawable) {
        // The size is cast to int, which drops any fraction (20.7 becomes 20), and is used for
        // both sides, so the icon bounds are square.
        float iconSize = ThemeDrawables.getThemeFloat(R.dimen.novel_reader_menu_icon_size);
        drawable.setBounds(0, 0, (int) iconSize, (int) iconSize);

        int textColor = getTextColor();
        // Tinting with the current theme colour makes an icon set after a skin change match at
        // once; refreshTheme recolours icons that were set earlier.
        SkinHelper.tintDrawable(drawable, textColor);
        iconView.setImageDrawable(drawable);
        // Returns this so calls can be chained, for example new
        // SelectMenuItem(context).setIcon(drawable).setTitle(title).
        return this;
    }

    public SelectMenuItem setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void refreshTheme() {
        int textColor = getTextColor();
        Drawable drawable = iconView.getDrawable();
        // The drawable already in the view is tinted again and set back, so a skin change
        // recolours the icon without the caller supplying it again.
        SkinHelper.tintDrawable(drawable, textColor);
        iconView.setImageDrawable(drawable);
        titleView.setTextColor(textColor);
    }
}
