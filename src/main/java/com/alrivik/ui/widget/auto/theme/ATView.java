/*
 * View whose background comes from a color name, a drawable name or a Drawable, tried in that
 * order by applyBackground. Each setter records its source, clears the other names and reapplies.
 */
package com.alrivik.ui.widget.auto.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;
import util.StringUtils2;

/**
 * Simple view, you can set background by name of resources.
 */
public class ATView extends View {

    private String backgroundColorRes;
    private String backgroundDrawableRes;
    private Drawable backgroundDrawable;

    public ATView(Context context) {
        super(context);
        applyBackground();
    }

    protected void applyBackground() {
        if (StringUtils2.isNotEmpty(backgroundColorRes)) {
            // Calls the superclass method so the override below, which clears the names and
            // reapplies, is not re-entered.
            super.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColor(backgroundColorRes)));
        } else if (StringUtils2.isNotEmpty(backgroundDrawableRes)) {
            super.setBackgroundDrawable(ResourceUtil.getDrawable(backgroundDrawableRes));
        } else if (backgroundDrawable != null) {
            ResourceUtil.transformDrawable(backgroundDrawable);
            super.setBackgroundDrawable(backgroundDrawable);
        }
    }

    /**
     * Does not clear the stored Drawable, so a later empty name falls back to it; with nothing
     * set, the old background stays.
     */
    public void setBackgroundColorResName(String resName) {
        backgroundColorRes = resName;
        backgroundDrawableRes = null;
        applyBackground();
    }

    public void setBackgroundDrawableResName(String resName) {
        backgroundDrawableRes = resName;
        backgroundColorRes = null;
        applyBackground();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = background;
        backgroundColorRes = null;
        backgroundDrawableRes = null;
        applyBackground();
    }
}
