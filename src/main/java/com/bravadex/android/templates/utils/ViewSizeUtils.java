package com.bravadex.android.templates.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.templates.ui.CoverUtils;

/**
 * Sets the size of views in the templates, in particular of book covers, whose height follows
 * their width (see {@link CoverUtils#getCoverHeight}).
 */
public final class ViewSizeUtils {

    private ViewSizeUtils() {
    }

    /** Sets {@code view} to {@code width} by {@code height} pixels. */
    public static void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** Sets a cover {@code width} pixels wide, with its height following the cover ratio. */
    public static void setViewSize(View view, int width) {
        setViewSize(view, width, CoverUtils.getCoverHeight(width));
    }

    public static void resize(View view, int width) {
        setViewSize(view, width);
    }

    public static void resizeCover(View view, int width) {
        setViewSize(view, width);
    }

    /** Sets a cover {@code widthDp} dp wide, with its height following the cover ratio. */
    public static void resizeByDp(View view, int widthDp) {
        if (view == null) {
            return;
        }
        int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                view.getResources().getDisplayMetrics()));
        setViewSize(view, width);
    }
}
