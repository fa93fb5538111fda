/*
 * A single page-turn mode tile: an image with 12dp rounded corners, a name, and a selected state
 * shown by a check icon plus a 2dp R_CO_31 border. setModeInfo fills in the name and image, and
 * setSelectedState toggles the icon and the border. The selected flag is kept so onSkinChanged can
 * rebuild the border and recolor the text and icon after a skin switch. Skin notifications arrive
 * only between attach and detach.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import b60.SkinAware;
import app.skin2.SkinUtils;
import com.norveza.platform.framework.util.DensityUtils;

public class PageTurnModeView extends RelativeLayout implements SkinAware  {

    private View selectedZone;

    private RoundedImageView modeImage;

    private ImageView selectedIcon;

    private View selectedStroke;

    private TextView modeNameView;

    /**
     * Last value given to setSelectedState. It is false until then, so the border drawn during
     * initView is the unselected one.
     */
    private boolean selected;

    public PageTurnModeView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PageTurnModeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PageTurnModeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_reader_page_turn_mode_item,
                this, true);

        selectedZone = findViewById(R.id.rel_selected_zone);
        modeImage = findViewById(R.id.iv_page_turn_mode);
        modeImage.setCornerRadius(DensityUtils.dp2px(12.0F));
        selectedIcon = findViewById(R.id.selected_icon);
        selectedStroke = findViewById(R.id.selected_stroke);
        modeNameView = findViewById(R.id.tv_turn_mode_name);
        onSkinChanged();
    }

    /**
     * A new drawable is built on every call, and both variants keep the 12dp corner so the border
     * lines up with the image. In the night skin the drawable goes through
     * SkinUtils.applyNightFilter first. Nothing happens when the layout has no selected_stroke
     * view.
     */
    private void setSelectedContainerBackground(boolean selected) {
        if (selectedStroke != null) {
            Context context = getContext();
            Drawable drawable;

            if (selected) {
                // Selected: 2dp border, no fill
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(DensityUtils.dp2px(12.0F));
                gradientDrawable.setStroke(DensityUtils.dp2px(2.0F),
                        context.getResources().getColor(R.color.R_CO_31));
                gradientDrawable.setColor(Color.TRANSPARENT);
                drawable = gradientDrawable;
            } else {
                // Unselected: no border, no fill
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(DensityUtils.dp2px(12.0F));
                gradientDrawable.setColor(Color.TRANSPARENT);
                drawable = gradientDrawable;
            }

            if (SkinUtils.isNightSkin(getContext())) {
                selectedStroke.setBackground(SkinUtils.applyNightFilter(drawable));
            } else {
                selectedStroke.setBackground(drawable);
            }
        }
    }

    /**
     * A missing name or image view is skipped. modeImageId must be a valid drawable resource id.
     */
    public void setModeInfo(final String modeName, final int modeImageId) {
        if (modeNameView != null) {
            modeNameView.setText(modeName);
        }

        if (modeImage != null) {
            modeImage.setImageDrawable(getContext().getResources().getDrawable(modeImageId));
        }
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

    /**
     * Needs selectedIcon from the layout. The border follows the same flag.
     */
    public void setSelectedState(boolean selected) {
        this.selected = selected;
        selectedIcon.setVisibility(selected ? VISIBLE : GONE);
        setSelectedContainerBackground(selected);
    }

    @Override
    public void onSkinChanged() {
        if (modeNameView != null) {
            modeNameView.setTextColor(getContext().getResources().getColor(R.color.CO2));
        }

        if (selectedIcon != null) {
            // The check icon is reloaded and tinted with R_CO_31, the same color as the selected
            // border.
            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.qk_novel_reader_bottom_setting_selected, null);
            SkinHelper.tintDrawableWithResource(getContext(),
                    drawable,
                    R.color.R_CO_31);
            selectedIcon.setImageDrawable(drawable);
        }
        // Rebuilds the border so that night filtering matches the new skin.
        setSelectedContainerBackground(selected);
    }
}
