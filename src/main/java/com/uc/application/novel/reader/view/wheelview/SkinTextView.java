/*
 * Text view whose text color comes from a skin context, applied at construction and again whenever
 * the skin system calls refreshSkin. It is registered as a skin listener only while attached to a
 * window and unregistered on detach.
 */
package com.uc.application.novel.reader.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

public class SkinTextView extends AppCompatTextView implements SkinAware {
    /**
     * Resolved once in each constructor, so the same context is used for registration,
     * unregistration and color lookup.
     */
    private Context skinContext;

    public SkinTextView(Context context) {
        super(context);
        skinContext = SkinHelper.getSkinContext(context);
        refreshSkin();
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        skinContext = SkinHelper.getSkinContext(context);
        refreshSkin();
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinContext = SkinHelper.getSkinContext(context);
        refreshSkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(skinContext, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(skinContext, this);
    }

    @Override
    public void refreshSkin() {
        setTextColor(skinContext.getResources().getColor(R.color.R_CO_34));
    }
}
