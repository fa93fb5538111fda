/*
 * Draws a toggle-switch graphic as the background of an ImageView, built entirely in code.
 * applySkin creates two layered drawables, each a 28 × 16 dp rounded track with a 10 dp white oval
 * thumb. The "On" layer has an icon_black track with the thumb near the right; the "Off" layer has
 * a line_button track with the thumb near the left. SkinHelper.createSelectorDrawable combines
 * them, so the view's state picks the graphic. Every constructor builds the background, and while
 * the view is attached SkinHelper skin changes rebuild it.
 */
package com.norveza.platform.audio.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

public class NewNovelToggleButton extends ImageView implements SkinAware {

    /**
     * Each constructor builds the background right away, so the switch is drawn before any skin
     * listener is registered.
     */
    public NewNovelToggleButton(@NonNull Context context) {
        super(context);
        applySkin();
    }

    public NewNovelToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkin();
    }

    public NewNovelToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySkin();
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
    public void applySkin() {
        GradientDrawable trackOnDrawable = new GradientDrawable();
        trackOnDrawable.setShape(GradientDrawable.RECTANGLE);
        // A corner radius of 8 dp is half the 16 dp height, so both ends of the track are fully
        // round.
        trackOnDrawable.setSize(DensityUtils.toPx(getContext(),28),DensityUtils.toPx(getContext(),16));
        trackOnDrawable.setCornerRadius(DensityUtils.toPx(getContext(),8));
        trackOnDrawable.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.icon_black,null));

        GradientDrawable thumbOnDrawable = new GradientDrawable();
        thumbOnDrawable.setShape(GradientDrawable.OVAL);
        thumbOnDrawable.setSize(DensityUtils.toPx(getContext(),10),DensityUtils.toPx(getContext(),10));
        thumbOnDrawable.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.icon_white,null));

        LayerDrawable layerDrawableOn = new LayerDrawable(new Drawable[]{trackOnDrawable, thumbOnDrawable});
        // At a 28 dp width, the 15 dp left and 3 dp right insets leave exactly the 10 dp thumb
        // width, so the thumb sits 3 dp from the right end.
        layerDrawableOn.setLayerInset(1,DensityUtils.toPx(getContext(),15),0,DensityUtils.toPx(getContext(),3),0);
        // Insets the track 7 dp above and below, which makes the layered drawable's intrinsic
        // height 16 + 7 + 7 = 30 dp. setLayerInset and setLayerGravity with an index require API
        // level 23.
        layerDrawableOn.setLayerInset(0,0,DensityUtils.toPx(getContext(),7),0,DensityUtils.toPx(getContext(),7));
        layerDrawableOn.setLayerGravity(0, Gravity.CENTER_VERTICAL);
        // Gravity centers the thumb in the space its insets leave.
        layerDrawableOn.setLayerGravity(1, Gravity.CENTER);


        GradientDrawable trackOffDrawable = new GradientDrawable();
        trackOffDrawable.setShape(GradientDrawable.RECTANGLE);
        trackOffDrawable.setSize(DensityUtils.toPx(getContext(),28),DensityUtils.toPx(getContext(),16));
        trackOffDrawable.setCornerRadius(DensityUtils.toPx(getContext(),8));
        // Only the track color differs from the "On" version; the thumb and track sizes are the
        // same.
        trackOffDrawable.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.line_button,null));

        GradientDrawable thumbOffDrawable = new GradientDrawable();
        thumbOffDrawable.setShape(GradientDrawable.OVAL);
        thumbOffDrawable.setSize(DensityUtils.toPx(getContext(),10),DensityUtils.toPx(getContext(),10));
        thumbOffDrawable.setColor(ResourcesCompat.getColor(getContext().getResources(), R.color.icon_white,null));

        LayerDrawable layerDrawableOff = new LayerDrawable(new Drawable[]{trackOffDrawable, thumbOffDrawable});
        // Mirrors the "On" insets, 3 dp left and 15 dp right, which moves the thumb to the left
        // end.
        layerDrawableOff.setLayerInset(1,DensityUtils.toPx(getContext(),3),0,DensityUtils.toPx(getContext(),15),0);
        layerDrawableOff.setLayerInset(0,0,DensityUtils.toPx(getContext(),7),0,DensityUtils.toPx(getContext(),7));
        layerDrawableOff.setLayerGravity(0, Gravity.CENTER_VERTICAL);
        layerDrawableOff.setLayerGravity(1, Gravity.CENTER);


        // Set as the background rather than the image, so any image drawable set on this ImageView
        // draws on top of the switch.
        Drawable selectorDrawable = SkinHelper.createSelectorDrawable(layerDrawableOn, layerDrawableOff);
        setBackground(selectorDrawable);
    }
}
