package com.uc.framework.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.AppContextProvider;

/**
 * The resources of the current theme: colors and drawables by theme key, dimensions, strings and
 * texts by resource id. Colors and drawables follow the day, night or wallpaper theme.
 */
public class ThemeResources {

    ThemeResources() {
    }

    public int getColor(String key) {
        return ResourceUtil.getColor(key);
    }

    public ColorStateList getColorStateList(String key) {
        return ColorStateList.valueOf(getColor(key));
    }

    public Drawable getDrawable(String name) {
        return ResourceUtil.getDrawable(name);
    }

    /** The themed drawable decoded for the given screen density. */
    public Drawable getDrawableForDensity(String name, int density) {
        return ResourceUtil.getDrawable(name, density);
    }

    public float getDimension(int resId) {
        return ResourceUtil.getDimension(resId);
    }

    public float getDimen(int resId) {
        return ResourceUtil.getDimension(resId);
    }

    public String getString(int resId) {
        return ResourceUtil.getString(resId);
    }

    public CharSequence getText(int resId) {
        Context context = AppContextProvider.getContext();
        return context == null ? null : context.getText(resId);
    }

    /** 0 day, 1 night, 2 wallpaper. */
    public int getThemeType() {
        return ResourceUtil.getThemeType();
    }
}
