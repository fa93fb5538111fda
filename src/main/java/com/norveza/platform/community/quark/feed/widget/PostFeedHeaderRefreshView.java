/*
 * Image view for the header's refresh icon that tints itself with the CO1 theme colour. It listens
 * for skin changes only while attached and re-tints on attach, so a skin switch made while
 * detached is picked up on the next attach.
 */
package com.norveza.platform.community.quark.feed.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class PostFeedHeaderRefreshView extends AppCompatImageView implements SkinAware {
    public PostFeedHeaderRefreshView(Context context) {
        this(context, null);
    }

    public PostFeedHeaderRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        // Clears any view animation set on the icon when it leaves the window.
        clearAnimation();
    }

    @Override
    public void applySkin() {
        setColorFilter(getContext().getResources().getColor(R.color.CO1));
    }
}
