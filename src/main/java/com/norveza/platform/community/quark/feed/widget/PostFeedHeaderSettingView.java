/*
 * Image view for the header's settings icon. While attached, it listens for skin changes and tints
 * itself with the CO1 theme colour.
 */
package com.norveza.platform.community.quark.feed.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class PostFeedHeaderSettingView extends AppCompatImageView implements SkinAware {
    public PostFeedHeaderSettingView(Context context) {
        this(context, null);
    }

    public PostFeedHeaderSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Tinting on attach catches a skin change made while the view was detached and not
        // listening.
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void applySkin() {
        setColorFilter(getContext().getResources().getColor(R.color.CO1));
    }
}
