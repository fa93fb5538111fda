/*
 * Draws one skin choice as a rounded swatch with a check icon that appears when it is selected.
 * setSkinColor sets the swatch background and passes it through a night filter under a night skin.
 * refreshSkin picks the light or dark check image and tints it white under a night skin. Skin
 * changes are followed only while attached, and refreshSkin also runs at creation and whenever the
 * dark-image choice changes.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import density.DensityUtils;
import b60.SkinAware;
import app.skin2.SkinUtils;

public class SkinModeView extends RelativeLayout implements SkinAware {

    /**
     * Check mark shown only in the selected state.
     */
    private ImageView selectedIcon;

    /**
     * Chooses the dark check image; it takes effect through refreshSkin.
     */
    private boolean useDarkImage;

    public SkinModeView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SkinModeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SkinModeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_bottom_setting_skin_setting_item,
                this, true);
        selectedIcon = findViewById(R.id.selected_icon);
        refreshSkin();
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
     * Marks the view selected, which drives the state-list background, and shows or hides the
     * check icon to match.
     */
    public void setSelectedState(boolean isSelected) {
        setSelected(isSelected);
        selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    public void setSkinColor(int color) {
        Context context = getContext();
        StateListDrawable stateListDrawable = null;
        // A color of -1 leaves the current background untouched.
        if (color != -1) {
            stateListDrawable = new StateListDrawable();
            GradientDrawable selectedDrawable = new GradientDrawable();
            selectedDrawable.setShape(GradientDrawable.RECTANGLE);
            // A 100 dp radius fully rounds the short sides of any swatch up to 200 dp tall.
            selectedDrawable.setCornerRadius(DensityUtils.dpToPx(100f));
            selectedDrawable.setColor(color);
            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setShape(GradientDrawable.RECTANGLE);
            normalDrawable.setCornerRadius(DensityUtils.dpToPx(100f));
            normalDrawable.setColor(color);
            // Selected and default states use the same color, so selection shows only through the
            // check icon. The empty state set matches every state and is added last as the
            // fallback.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            stateListDrawable.addState(new int[]{}, normalDrawable);
            // Under a night skin the drawable passes through SkinUtils.applyNightFilter before it
            // is set.
            if (SkinUtils.isNightSkin(context)) {
                setBackground(SkinUtils.applyNightFilter(stateListDrawable));
            } else {
                setBackground(stateListDrawable);
            }
        }
    }

    public void setUseDarkSelectdImage(boolean dark) {
        useDarkImage = dark;
        refreshSkin();
    }

    @Override
    public void refreshSkin() {
        if (selectedIcon != null) {
            Drawable drawable;
            if (useDarkImage) {
                drawable = ResourcesCompat.
                        getDrawable(getContext().getResources(), R.drawable.qk_novel_reader_bottom_skin_selected_dark, null);
            } else {
                drawable = ResourcesCompat.
                        getDrawable(getContext().getResources(), R.drawable.qk_novel_reader_bottom_skin_selected, null);
            }
            selectedIcon.setImageDrawable(drawable);
            // Tinted white under a night skin; otherwise any earlier filter is cleared, so
            // switching back to day restores the original image.
            if (SkinUtils.isNightSkin(getContext())) {
                selectedIcon.setColorFilter(Color.WHITE);
            } else {
                selectedIcon.clearColorFilter();
            }
        }
    }
}
