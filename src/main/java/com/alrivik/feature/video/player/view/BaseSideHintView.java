package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * The hint shown while the volume or the brightness is dragged: an icon and a level from 0 to
 * 100. Type 1 is the volume, 2 the brightness.
 */
public abstract class BaseSideHintView extends LinearLayout {

    public static final int TYPE_VOLUME = 1;
    public static final int TYPE_BRIGHTNESS = 2;

    public BaseSideHintView(Context context) {
        super(context);
    }

    /** Sets the icons of the hint: for a high, a low and the lowest level. */
    public abstract void showIndicator(Drawable drawable, Drawable drawableLow, Drawable drawableMin, int type);

    /** The level, 0 to 100. */
    public abstract void setPercent(int percent);
}
