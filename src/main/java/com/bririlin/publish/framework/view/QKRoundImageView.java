package com.bririlin.publish.framework.view;

import android.content.Context;

import com.uc.miniprogram.game.gameloading.RoundImageView;

/**
 * The publish cards' cover image: an image view clipped to a rounded rectangle, with the corner
 * radii given in pixels.
 */
public class QKRoundImageView extends RoundImageView {

    public QKRoundImageView(Context context) {
        super(context);
    }

    public void setCornerRadii(int radiusX, int radiusY) {
        a(radiusX, radiusY);
    }
}
