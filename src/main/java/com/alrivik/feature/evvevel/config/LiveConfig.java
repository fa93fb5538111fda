package com.alrivik.feature.evvevel.config;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * The live-room configuration of a business: the hosts of its live API and of its streams, and
 * the room background (an image URL, shown over a colour while it loads).
 */
public class LiveConfig {
    /** The live business API host, without a trailing "/". */
    public String liveApi;
    /** The stream (push) host, without a trailing "/". */
    public String streamApi;
    /** The interaction service host, without a trailing "/". */
    public String interactApi;
    /** The room background image. */
    public String liveBgUrl;
    /** The room background colour ("#RRGGBB" or "#AARRGGBB"). */
    public String liveBgColor;

    /** The background colour as a drawable, or null when none or an invalid one is set. */
    public Drawable getBgColorDrawable() {
        if (TextUtils.isEmpty(liveBgColor)) {
            return null;
        }
        try {
            return new ColorDrawable(Color.parseColor(liveBgColor));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
