/*
 * Image view that turns every image it gets into a RoundCornerDrawable and tints it with a theme
 * or skin colour filter. Drawables of other kinds are drawn into a bitmap. Bitmaps are wrapped
 * using either percentage radii scaled by bitmap width or fixed pixel radii, so radius setters
 * affect only images set afterwards. URLs from setData or setImageUrl go to the registered
 * ImageLoader, which falls back to the stored default drawable when the URL is empty or the load
 * throws. The view registers with ViewAttachRegistry while attached, and onThemeChanged and
 * onSkinChanged each replace the colour filter based on the mask flag.
 */
package com.bravadex.android.templates.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bravadex.android.template.core.ThemeDataView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.skin.SkinHelper;

import config.ConfigHelper;

import drawable.RoundCornerDrawable;

import attach.ViewAttachRegistry;

import app.service.api.ImageLoader;

import locator.ServiceLocator;

/**
 * @Description 图片跟随主题设置mask
 **/
@Deprecated
@SuppressLint("AppCompatCustomView")
public class ImageWidget extends ImageView implements ThemeDataView<String>, SkinAware {

    /**
     * Kept apart from the shown image so setImageUrl can restore it; it holds the drawable as
     * passed, not the rounded copy actually displayed.
     */
    private Drawable defaultDrawable;

    /**
     * Fixed corner radii in pixels, filled by setRadius; used whenever no percentage radius is
     * positive.
     */
    private int radiusTopLeft;
    private int radiusBottomRight;
    private int radiusTopRight;
    private int radiusBottomLeft;
    /**
     * Corner radii as fractions of bitmap width; any positive one makes setImageBitmap use all
     * four percentages, e.g. 0.5 on a 200px-wide bitmap gives a 100px radius.
     */
    private float radiusPercentTopLeft;
    private float radiusPercentBottomRight;
    private float radiusPercentTopRight;
    private float radiusPercentBottomLeft;

    /**
     * Per-view switch combined with the global mask and skin settings; false clears the colour
     * filter on the next theme or skin change.
     */
    protected boolean mask = true;

    public ImageWidget(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so the registry holds this view only
        // between attach and detach.
        ViewAttachRegistry.register(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewAttachRegistry.unregister(getContext(), this);
        super.onDetachedFromWindow();
    }

    @Override
    @Deprecated
    public void onThemeChanged() {
        // A filter is set only when both the global mask config and this view's flag are on;
        // otherwise null clears any earlier filter. FeatureSwitch chooses between the default mask
        // filter and one built with 0.1f.
        final boolean maskEnabled = ConfigHelper.isMaskEnabled() && mask;
        setColorFilter((maskEnabled ? (FeatureSwitch.isEnabled() ? ConfigHelper.getMaskFilter() : ConfigHelper.getMaskFilter(0.1f)) : null));
    }

    public ImageWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置默认显示的drawable
     */
    public void setDefaultDrawable(int resId) {
        this.defaultDrawable = getResources().getDrawable(resId);
        setImageDrawable(this.defaultDrawable);
    }

    /**
     * 设置默认显示的bitmap
     */
    public void setDefaultDrawable(Bitmap bitmap) {
        // A null bitmap clears both the stored default and the shown image.
        if (bitmap == null) {
            setDefaultDrawable((Drawable) null);
            return;
        }
        // Only the pixel radii apply here; percentage radii are ignored for default bitmaps.
        RoundCornerDrawable roundCornerDrawable = new RoundCornerDrawable(getResources(), bitmap);
        roundCornerDrawable.setRadii(radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft);
        setDefaultDrawable(roundCornerDrawable);
    }

    public void setDefaultDrawable(Drawable drawable) {
        this.defaultDrawable = drawable;
        setImageDrawable(this.defaultDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null) {
            super.setImageBitmap(null);
            return;
        }

        RoundCornerDrawable roundCornerDrawable = new RoundCornerDrawable(getResources(), bm);
        // Percentages win when any is positive and the bitmap has width; a zero-width bitmap falls
        // back to the pixel radii.
        if ((radiusPercentTopLeft > 0 || radiusPercentBottomRight > 0 || radiusPercentTopRight > 0 || radiusPercentBottomLeft > 0)
                && bm.getWidth() > 0) {
            roundCornerDrawable.setRadii(radiusPercentTopLeft * bm.getWidth(),
                    radiusPercentTopRight * bm.getWidth(),
                    radiusPercentBottomRight * bm.getWidth(),
                    radiusPercentBottomLeft * bm.getWidth());
        } else {
            roundCornerDrawable.setRadii(radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft);
        }
        setImageDrawable(roundCornerDrawable);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        Bitmap bitmap = null;
        // RoundCornerDrawable passes straight through, which also ends the cycle, since
        // setImageBitmap calls back here with one.
        if (drawable == null || drawable instanceof RoundCornerDrawable) {
            super.setImageDrawable(drawable);
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                // Drawables without an intrinsic size report -1, so each side is clamped to at
                // least 2px before the ARGB_8888 bitmap is allocated.
                int width = Math.max(drawable.getIntrinsicWidth(), 2);
                int height = Math.max(drawable.getIntrinsicHeight(), 2);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Throwable ignore) {
                // Any failure, including running out of memory during allocation, leaves bitmap
                // null, so the original drawable is shown unrounded.
                bitmap = null;
            }
        }
        if (bitmap == null) {
            super.setImageDrawable(drawable);
        } else {
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Routed through setImageDrawable so resource images are rounded like any other.
        Drawable drawable = getResources().getDrawable(resId);
        setImageDrawable(drawable);
    }

    @Override
    public void setPosition(int pos) {

    }

    @Override
    public void setData(@NonNull String data) {
        // The filter is reapplied after the load starts so the tint matches the current theme.
        setImageUrl(data);
        onThemeChanged();
    }

    public void setImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader service = ServiceLocator.getService(ImageLoader.class);
            // With no registered loader nothing changes and the current image stays.
            if (service != null) {
                try {
                    service.loadInto(
                            getContext(),
                            url,
                            ImageWidget.this,
                            defaultDrawable
                    );
                } catch (Exception e) {
                    // Loader errors show the default drawable, which may be null and then clears
                    // the image.
                    setDefaultDrawable(defaultDrawable);
                }
            }
        } else {
            setDefaultDrawable(defaultDrawable);
        }
    }

    public void setMask(boolean mask) {
        this.mask = mask;
        onThemeChanged();
    }

    /**
     * 设置四个角的圆角半径，单位：dip
     */
    public void setRadius(int radius) {
        // Converted to pixels once here; images already shown keep their old radii until set
        // again.
        radiusTopLeft = DensityUtils.dpToPx(getContext(), radius);
        radiusBottomRight = DensityUtils.dpToPx(getContext(), radius);
        radiusTopRight = DensityUtils.dpToPx(getContext(), radius);
        radiusBottomLeft = DensityUtils.dpToPx(getContext(), radius);
    }

    /**
     * A fraction of bitmap width, not dp; values above 0 override setRadius for later
     * setImageBitmap calls.
     */
    public void setRadiusPercent(float radiusPercent) {
        radiusPercentTopLeft = radiusPercent;
        radiusPercentBottomRight = radiusPercent;
        radiusPercentTopRight = radiusPercent;
        radiusPercentBottomLeft = radiusPercent;
    }

    @Override
    public void onSkinChanged() {
        // Mirrors onThemeChanged, but keyed on the registry's skin state for this context.
        setColorFilter((ViewAttachRegistry.isSkinEnabled(getContext()) && mask) ? SkinHelper.createColorFilter() : null);
    }

}
