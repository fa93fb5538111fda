/*
 * Lays out menu items in a horizontal, vertically centred row. Each item is a MenuItemView inside
 * its own FrameLayout cell, and all cells take equal shares of the width. While attached to a
 * window the row is registered as a skin listener, and it unregisters on detach.
 */
package com.uc.application.novel.bookshelf.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import quark.novel.util.SkinImageUtils;

public class MenuContainer extends LinearLayout implements SkinAware {

    public MenuContainer(Context context) {
        this(context, null);
    }

    public MenuContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The skin context goes to the superclass, so getContext() in addMenuItemView returns it
        // and every cell and item is built on that context.
        super(SkinImageUtils.getSkinContext(context), attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setMenuItemCreator(MenuItemCreator creator) {
    }

    public View createMenuItem(String title, int icon) {
        // Default item: enabled, CO1 for both states, disabled alpha 0.3.
        return addMenuItemView(title, icon, R.color.CO1, R.color.CO1, 0.3f, true);
    }

    public View createMenuItemWithTextSize(String title, float textSize, int icon, int enColor, int diColor, float diAlpha, boolean enable) {
        // The cast holds because addMenuItemView always returns a MenuItemView. setTextSize(float)
        // reads the size in sp and replaces the 11dip default set by the MenuItemView constructor.
        View item = addMenuItemView(title, icon, enColor, diColor, diAlpha, enable);
        ((MenuItemView) item).setTextSize(textSize);
        return item;
    }

    public View addMenuItemView(String title, int icon, int enColor, int diColor, float diAlpha, boolean enable) {
        MenuItemView view = new MenuItemView(getContext());
        view.bind(title, icon, enColor, diColor, diAlpha, enable);
        // Width 0 with weight 1 splits the row evenly, so three items each get a third of the
        // width and each label is centred in its cell.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        FrameLayout container = new FrameLayout(getContext());
        addView(container, params);
        FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        txtParams.gravity = Gravity.CENTER;
        container.addView(view, txtParams);
        return view;
    }

    public interface MenuItemCreator {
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
    public void onSkinChanged() {

    }
}
