/*
 * Vertical layout that inflates a gift popup layout into itself and shows a title over a rounded
 * background. Every constructor calls initView, which finds the title view and applies the current
 * skin once. After that the view listens for skin changes only while attached to a window, and
 * each skin update rebuilds the background from the current color resource.
 */
package com.norveza.platform.community.quark.giftpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class CuteNewGiftView extends LinearLayout implements SkinAware {
    private TextView titleView;

    public CuteNewGiftView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.qk_cute_new_gift_layout, this);
        this.titleView = (TextView) findViewById(R.id.cute_new_gift_pop_title);
        // Paints the background right away, because the skin listener is only registered on
        // attach.
        onSkinUpdate();
    }

    public void setTitle(String str) {
        this.titleView.setText(str);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinUpdate() {
        int color = getResources().getColor(R.color.CO10);
        // Converts 12 dp to pixels for the screen density, e.g. 36 px at density 3.0, and the same
        // radius is used for all four corners.
        int radius = DensityUtils.dip2px(getContext(), 12.0f);
        this.titleView.setBackground(SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius));
    }

    public CuteNewGiftView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public CuteNewGiftView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }
}
