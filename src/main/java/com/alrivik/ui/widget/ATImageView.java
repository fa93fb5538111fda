package com.alrivik.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

/** An image view that follows the theme: with auto-dimming on, its image is dimmed at night. */
public class ATImageView extends ImageView implements ThemeChangeListener {

    private final boolean mAutoNight;

    public ATImageView(Context context, boolean autoNight) {
        super(context);
        mAutoNight = autoNight;
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        setColorFilter(mAutoNight ? ResourceUtil.getColorFilter(ResourceUtil.isNightMode()) : null);
    }
}
