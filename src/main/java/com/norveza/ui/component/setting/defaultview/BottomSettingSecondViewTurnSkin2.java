/*
 * Builds a horizontal strip of four skin swatches for the reader settings panel and paints each
 * swatch from the reader's skin list. The constructor inflates the layout, keeps the four swatch
 * views and calls applySkinBackgrounds once. After that, onSkinUpdate repaints the strip
 * background and the swatches each time the skin helper reports a change. Registration with that
 * helper is made in onAttachedToWindow and removed in onDetachedFromWindow, so updates are
 * requested only while the view is attached. In night skin, each swatch drawable passes through
 * the night filter first.
 */
package com.norveza.ui.component.setting.defaultview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.skin2.SkinItem;
import app.skin2.SkinUtils;
import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.platform.skin.SkinHelper;
import density.DensityUtils;

import java.util.HashMap;

/**
 * Swatches are filled by position: entry i of the skin list drives skinImage i, so the order of
 * that list decides which swatch shows which skin.
 */
public class BottomSettingSecondViewTurnSkin2 extends LinearLayout implements SettingStatusListener,
        View.OnClickListener, SkinAware {

    private ImageView skinImage0;
    private ImageView skinImage1;
    private ImageView skinImage2;
    private ImageView skinImage3;

    public BottomSettingSecondViewTurnSkin2(@NonNull Context context) {
        this(context, null);
    }

    public BottomSettingSecondViewTurnSkin2(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Both shorter constructors end in the three-argument one, with -1 as the default style
        // attribute here, so inflation and wiring run the same way for every construction path.
        this(context, attrs, -1);
    }

    public BottomSettingSecondViewTurnSkin2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with attachToRoot true, so the ids looked up below resolve against the children
        // just added; the lookups must come after this call or they return null.
        LayoutInflater.from(context).inflate(R.layout.novel_default_setting_view_skin2, this, true);
        setBackgroundColor(context.getResources().getColor(R.color.R_CO_2));
        setOrientation(HORIZONTAL);

        skinImage0 = findViewById(R.id.reader_skin_0);
        skinImage1 = findViewById(R.id.reader_skin_1);
        skinImage2 = findViewById(R.id.reader_skin_2);
        skinImage3 = findViewById(R.id.reader_skin_3);

        ImageView skinStroke0 = findViewById(R.id.reader_skin_0_stroke);
        ImageView skinStroke1 = findViewById(R.id.reader_skin_1_stroke);
        ImageView skinStroke2 = findViewById(R.id.reader_skin_2_stroke);
        ImageView skinStroke3 = findViewById(R.id.reader_skin_3_stroke);

        // 应用皮肤背景
        applySkinBackgrounds();

        // Each of the four swatches uses this view as its click listener.
        skinImage0.setOnClickListener(this);
        skinImage1.setOnClickListener(this);
        skinImage2.setOnClickListener(this);
        skinImage3.setOnClickListener(this);

    }

    /**
     * 应用皮肤背景
     */
    private void applySkinBackgrounds() {
        // The skin list is read again on every call, so each onSkinUpdate works from the list as
        // it is then; a null or empty list returns at once and leaves all four swatches with the
        // backgrounds they already had.
        SkinItem[] fontList = ReaderSettingsHolder.getFontList();
        if (fontList == null || fontList.length == 0) {
            return;
        }

        // Slot 0 is read without a length check because the empty check above guarantees one
        // entry. An item whose index is -1 is skipped, which leaves that swatch unchanged while
        // later slots are still processed.
        SkinItem item0 = fontList[0];
        // 皮肤0
        if (skinImage0 != null && item0.getIndex() != -1) {
            // The item's own index, not its array position, selects the drawable; the same size
            // argument of 15 is passed for all four slots.
            Drawable drawable0 = DensityUtils.createSizedDrawable(getContext(), 15, item0.getIndex());
            // In night skin the drawable is wrapped by the night filter before it is set; in day
            // skin it is set as built.
            if (SkinUtils.isNightSkin(getContext())) {
                skinImage0.setBackground(SkinUtils.applyNightFilter(drawable0));
            } else {
                skinImage0.setBackground(drawable0);
            }
        }

        // 皮肤1;
        if (1 >= fontList.length) {
            return;
        }
        // Each later slot sits behind a length check that ends the method early. With a list of
        // length 2, for example, slot 1 is painted, then 2 >= 2 returns, so skinImage2 and
        // skinImage3 keep their old backgrounds.
        SkinItem item1 = fontList[1];
        if (skinImage1 != null && item1.getIndex() != -1) {
            Drawable drawable1 = DensityUtils.createSizedDrawable(getContext(), 15, item1.getIndex());
            if (SkinUtils.isNightSkin(getContext())) {
                skinImage1.setBackground(SkinUtils.applyNightFilter(drawable1));
            } else {
                skinImage1.setBackground(drawable1);
            }
        }

        // 皮肤2;
        if (2 >= fontList.length) {
            return;
        }
        // Same steps as slot 1; an index of -1 here skips only this swatch and the method still
        // goes on to slot 3.
        SkinItem item2 = fontList[2];
        if (skinImage2 != null && item2.getIndex() != -1) {
            Drawable drawable2 = DensityUtils.createSizedDrawable(getContext(), 15, item2.getIndex());
            if (SkinUtils.isNightSkin(getContext())) {
                skinImage2.setBackground(SkinUtils.applyNightFilter(drawable2));
            } else {
                skinImage2.setBackground(drawable2);
            }
        }

        // 皮肤3;
        if (3 >= fontList.length) {
            return;
        }
        // Last slot read; entries beyond index 3 in a longer list are never looked at.
        SkinItem item3 = fontList[3];
        if (skinImage3 != null && item3.getIndex() != -1) {
            Drawable drawable3 = DensityUtils.createSizedDrawable(getContext(), 15, item3.getIndex());
            int normalStrokeColor = getContext().getResources().getColor(R.color.R_CO_15);
            GradientDrawable normalGd = new GradientDrawable();
            normalGd.setShape(GradientDrawable.RECTANGLE);
            normalGd.setCornerRadius(DensityUtils.dpToPx(15));
            normalGd.setStroke(DensityUtils.dpToPx(0.5f), normalStrokeColor);

            int selectedStrokeColor = getContext().getResources().getColor(R.color.R_CO_16);
            GradientDrawable selectedGd = new GradientDrawable();
            selectedGd.setShape(GradientDrawable.RECTANGLE);
            selectedGd.setCornerRadius(DensityUtils.dpToPx(15));
            selectedGd.setStroke(DensityUtils.dpToPx(0.5f), selectedStrokeColor);

            if (SkinUtils.isNightSkin(getContext())) {
                skinImage3.setBackground(SkinUtils.applyNightFilter(drawable3));

            } else {
                skinImage3.setBackground(drawable3);
            }
        }
    }

    /**
     * 获取当前皮肤位置
     *
     * @return 皮肤位置
     */
    public int getCurrentSkinPosition() {
        // Delegates to the skin utilities for this view's context; nothing in this class stores or
        // changes the value.
        return SkinUtils.getSkinIndex(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow, so each attach adds one
        // registration and each detach removes it.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        try {
            HashMap<String, String> map = new HashMap<>();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSkinUpdate() {
        // Resets the strip background before repainting the swatches, so both follow the colors
        // and night state of the newly active skin.
        setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));

        // 重新应用皮肤背景
        applySkinBackgrounds();
    }

    @Override
    public void onStatusChanged(SettingsViewStatus status) {
    }

    public void setInteractionListener(SettingBridgeProvider interactionListener) {

    }
}
