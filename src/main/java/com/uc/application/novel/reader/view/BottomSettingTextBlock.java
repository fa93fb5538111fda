/*
 * Rounded setting block with a title, inflated from a layout through the skin context. Its
 * background follows the current skin: it is built once during construction and rebuilt by
 * onSkinUpdate while the view is attached. The view registers with SkinHelper on attach and
 * unregisters the same instance on detach.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

import util.DimenUtil;

public class BottomSettingTextBlock extends ConstraintLayout implements SkinAware {
    private TextView titleView;
    private Context skinContext;

    public BottomSettingTextBlock(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        skinContext = SkinHelper.getSkinContext(context);
        // Inflating with this as root attaches the layout to this view, so the returned view is
        // this and tv_title is looked up inside it.
        View inflate = LayoutInflater.from(skinContext).inflate(R.layout.novel_reader_bottom_setting_text_block, this);
        titleView = inflate.findViewById(R.id.tv_title);
        // Applied immediately so the block has a background before it is first attached.
        onSkinUpdate();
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

    /**
     * Skin updates only rebuild the background, so a color set here is not reset by them.
     */
    public void setTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onSkinUpdate() {
        // The R_CO_30 color is used as the fill of a round rectangle with a 12dp radius on all
        // four corners.
        int textColor = skinContext.getResources().getColor(R.color.R_CO_30);
        int radius = DimenUtil.dpToPx(12.0f);
        Drawable drawable = SkinHelper.createRoundRectDrawable(
                textColor,
                radius,
                radius,
                radius,
                radius
        );
        setBackground(drawable);
    }

    public BottomSettingTextBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BottomSettingTextBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
