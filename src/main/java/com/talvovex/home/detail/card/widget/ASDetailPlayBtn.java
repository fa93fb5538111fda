/*
 * Image view that shows the full-screen play icon, loaded by name at density 320; the static
 * playBtnSize holds 96dp in pixels for callers sizing it.
 */
package com.talvovex.home.detail.card.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

/**
 * 播放按钮
 */
public class ASDetailPlayBtn extends AppCompatImageView {
    //播放图标宽高
    public static int playBtnSize = DimenUtil.dpToPx(96);

    public ASDetailPlayBtn(@NonNull Context context) {
        super(context);
        setImageDrawable(ResourceUtil.getDrawableByName("as_full_play_btn.png", 320));
    }
}
