/*
 * Shows a page-turn hint on the title page, with text and icon chosen by whether the reader
 * scrolls vertically. Its rounded background follows the night or day skin: onSkinUpdate runs once
 * in the constructor and then on each skin change while the view is attached, since the skin
 * listener is registered on attach and removed on detach.
 */
package com.norveza.novel.platform.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import com.norveza.platform.framework.util.DensityUtils;

import b60.SkinAware;

import app.skin2.SkinUtils;

/**
 * 标题页的翻页引导提示
 */
public class TitleHeadGuideView extends LinearLayout implements SkinAware {

    private TextView titleText;

    public TitleHeadGuideView(@NonNull Context context, Reader reader) {
        super(context);

        // The reader's turn mode is read only here, so a later mode change does not update the
        // text or icon.
        LayoutInflater.from(context).inflate(R.layout.view_title_head_guide, this, true);
        titleText = (TextView) findViewById(R.id.tv_title_guide);
        boolean isScrollReader = reader.isScrollTurnMode();
        titleText.setText(getContext().getResources().getString(
                isScrollReader ? R.string.reader_title_head_prompt_scroll : R.string.reader_title_head_prompt_noscroll));

        Drawable drawable = getContext().getResources().getDrawable(isScrollReader
                ? R.drawable.img_read_title_page_guide_scroll
                : R.drawable.img_read_title_page_guide_noscroll);
        // Bounds must be set by hand because setCompoundDrawables uses the drawable's own bounds;
        // scroll mode shows the icon on both sides of the text, other modes only on the left.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isScrollReader) {
            titleText.setCompoundDrawables(drawable, null, drawable, null);
        } else {
            titleText.setCompoundDrawables(drawable, null, null, null);
        }
        // Applies the skin at once so the view is styled before any listener is registered.
        onSkinUpdate();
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
        // The radius is 21 dp in pixels, repeated eight times because RoundRectShape takes an x
        // and a y radius for each of the four corners.
        int radius = DensityUtils.dip2px(getContext(), 21.0F);
        Drawable drawable;
        // Night and day differ only in fill color; both are rounded shapes with no inner hole.
        if (SkinUtils.isNightSkin(getContext())) {
            int color = Color.parseColor("#FF2A2D30");
            float[] outerR = new float[]{radius, radius, radius, radius,
                    radius, radius, radius, radius};
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            drawable = new ShapeDrawable();
            ((ShapeDrawable) drawable).setShape(roundRectShape);
            ((ShapeDrawable) drawable).getPaint().setColor(color);

        } else {
            int color = Color.parseColor("#F25A6068");
            float[] outerR = new float[]{radius, radius, radius, radius,
                    radius, radius, radius, radius};
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            drawable = new ShapeDrawable();
            ((ShapeDrawable) drawable).setShape(roundRectShape);
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        }

        // Text is white at 70% alpha in both skins; the alpha is set on the whole view, so it also
        // fades the background.
        titleText.setTextColor(Color.parseColor("#ffffff"));
        titleText.setAlpha(0.7f);
        titleText.setBackground(drawable);
    }
}
