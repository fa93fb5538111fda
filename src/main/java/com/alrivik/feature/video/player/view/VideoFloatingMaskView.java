package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.view.View;

/** The dark mask over the floating player, shown while its controls are shown. */
public class VideoFloatingMaskView extends View {

    private static final int MASK_COLOR = 0x66000000;

    public VideoFloatingMaskView(Context context) {
        super(context);
        setBackgroundColor(MASK_COLOR);
        setClickable(false);
    }

    public void setMaskVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isMaskVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /** The mask keeps the same dark tint in every theme; it is only laid on again. */
    public void onThemeChanged() {
        setBackgroundColor(MASK_COLOR);
    }
}
