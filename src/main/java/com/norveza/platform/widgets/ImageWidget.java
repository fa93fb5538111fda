/*
 * Shows images and wraps them in a CornerDrawable when circular display or corner radii are
 * configured. A default drawable is kept already wrapped and is shown for null drawables, empty
 * URLs or failed loads. URLs are loaded through the AdService from ServiceLocator. While the view
 * is attached, a skin color filter from SkinHelper is applied unless the caller has set a filter
 * explicitly. Radius setters re-wrap or update both the current drawable and the default, and
 * every setImageDrawable call goes through the same wrapping rules.
 */
package com.norveza.platform.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import app.service.api.AdService;
import app.service.api.TrackerService;

import b60.SkinAware;

import corner.CornerDrawable;

import pl.droidsonroids.gif.GifDrawable;

import locator.ServiceLocator;

@SuppressLint("AppCompatCustomView")
public class ImageWidget extends ImageView implements SkinAware {

    /**
     * Receives whether a drawable was produced.
     */
    public interface LoadCallback {
        void onLoaded(boolean successful);
    }

    /**
     * Whether applySkinMask may apply the skin color filter.
     */
    protected boolean needMask = true;
    private String imageUrl;
    /**
     * Once a caller sets a filter, the skin mask no longer overrides it.
     */
    private boolean colorFilterSet = false;
    /**
     * Percent radii are fractions of the drawable width, which wrapDrawable turns into pixels.
     */
    private float radiusPercentTopLeft;
    private float radiusPercentBottomRight;
    /**
     * Stored already wrapped, so it matches the current corner settings.
     */
    private Drawable defaultDrawable;
    private boolean circular;
    /**
     * Pixel radii, converted from dp in setCornerRadii.
     */
    private int radiusTopLeft;
    private int radiusBottomRight;
    private int radiusTopRight;
    private int radiusBottomLeft;
    private float radiusPercentTopRight;
    private float radiusPercentBottomLeft;

    public ImageWidget(Context context) {
        super(context);
    }

    public ImageWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void notifyLoadResult(LoadCallback imageLoadCallback, Drawable drawable) {
        dispatchLoaded(imageLoadCallback, drawable);
    }

    /**
     * Precedence is circular, then percent radii, then pixel radii; otherwise the drawable is
     * returned unchanged. For example, an intrinsic width of 200 with a percent of 0.1 gives a
     * radius of 20.
     */
    private Drawable wrapDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (circular) {
            CornerDrawable cornerDrawable = new CornerDrawable(getResources(), drawable);
            cornerDrawable.setCircular(true);
            return cornerDrawable;
        } else if (radiusPercentTopLeft > 0 || radiusPercentBottomRight > 0 || radiusPercentTopRight > 0 || radiusPercentBottomLeft > 0) {
            int width = drawable.getIntrinsicWidth();
            // With no intrinsic width, the view's content width is used; before layout it is 0, so
            // the radii come out as 0.
            if (width <= 0) {
                width = getWidth() - getPaddingLeft() - getPaddingRight();
            }
            CornerDrawable cornerDrawable = new CornerDrawable(getResources(), drawable);
            float left = width * radiusPercentTopLeft;
            float right = width * radiusPercentBottomRight;
            float topRight = width * radiusPercentTopRight;
            float bottomLeft = width * radiusPercentBottomLeft;
            // Arguments go top-left, top-right, bottom-right, bottom-left, matching the
            // pixel-radius call below.
            cornerDrawable.setCornerRadii(left , topRight, right, bottomLeft);
            return cornerDrawable;
        } else if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomRight > 0 || radiusBottomLeft > 0) {
            CornerDrawable cornerDrawable = new CornerDrawable(getResources(), drawable);
            cornerDrawable.setCornerRadii(radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft);
            return cornerDrawable;
        } else {
            return drawable;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getNeedMask() {
        return needMask;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens for skin changes only while attached, and reapplies the mask in case the skin
        // changed while detached.
        SkinHelper.registerSkinListener(getContext(), this);
        applySkinMask();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinHelper.unregisterSkinListener(getContext(), this);
        super.onDetachedFromWindow();
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        Drawable drawable = getDrawable();
        // An existing CornerDrawable is updated in place rather than wrapped again;
        // setImageDrawable passes CornerDrawable straight through.
        if (drawable instanceof CornerDrawable) {
            CornerDrawable cornerDrawable= (CornerDrawable)drawable;
            applyCornerConfig(cornerDrawable);
            setImageDrawable(drawable);
        } else {
            setImageDrawable(wrapDrawable(drawable));
        }
        // The default drawable is updated too, so later fallbacks match the current shape.
        Drawable defaultDrawable = this.defaultDrawable;
        if (defaultDrawable instanceof CornerDrawable) {
            CornerDrawable cornerDrawable= (CornerDrawable) defaultDrawable;
            applyCornerConfig(cornerDrawable);
        } else {
            this.defaultDrawable = wrapDrawable(defaultDrawable);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Marks the filter as set by the caller; applySkinMask calls super.setColorFilter so that
        // it never sets this flag.
        colorFilterSet = true;
        super.setColorFilter(cf);
    }

    public void setData(@NonNull String url) {
        setImageUrl(url);
    }

    public void setDefaultDrawable(Bitmap bitmap) {
        Drawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
        }
        setDefaultDrawable(drawable);
    }

    public void setDefaultDrawable(int resId) {
        setDefaultDrawable(ResourcesCompat.getDrawable(getResources(), resId, null));
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Null falls back to the default drawable, which may itself be null.
        if (drawable == null) {
            super.setImageDrawable(defaultDrawable);
        } else if (drawable instanceof GifDrawable) {
            // GIFs are not wrapped; only the top-left radius is applied, as one corner radius.
            if (radiusTopLeft > 0) {
                ((GifDrawable) drawable).setCornerRadius(radiusTopLeft);
            }
            super.setImageDrawable(drawable);
        } else if (drawable instanceof CornerDrawable) {
            super.setImageDrawable(drawable);
        } else {
            Drawable cornerDrawable = wrapDrawable(drawable);
            // The source's color filter is carried over to the wrapper.
            if (cornerDrawable != null && drawable.getColorFilter() != null) {
                cornerDrawable.setColorFilter(drawable.getColorFilter());
            }
            super.setImageDrawable(cornerDrawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId, null));
    }

    /**
     * The loader receives this view and the default drawable; any exception, or an empty URL,
     * shows the default instead. The skin mask is reapplied afterwards.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                ServiceLocator.get(AdService.class).loadImage(getContext(),
                        imageUrl, this, defaultDrawable);
            } catch (Exception e) {
                setImageDrawable(defaultDrawable);
            }
        } else {
            setImageDrawable(defaultDrawable);
        }
        applySkinMask();
    }

    @Deprecated
    public void setMask(boolean needMask) {
        setNeedMask(needMask);
    }

    public void setNeedMask(boolean needMask) {
        this.needMask = needMask;
    }

    public void setNightModeProvider(@Nullable NightModeProvider nightModeProvider) {
    }

    /**
     * Values are in dp and converted in setCornerRadii.
     */
    public void setRadius(int radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * Only stored: the values take effect the next time wrapDrawable wraps a drawable that is not
     * a CornerDrawable.
     */
    public void setRadiusPercent(float percent) {
        radiusPercentTopLeft = percent;
        radiusPercentBottomRight = percent;
        radiusPercentTopRight = percent;
        radiusPercentBottomLeft = percent;
    }

    public void setCornerRadii(int tl, int tr, int br, int bl) {
        radiusTopLeft = DensityUtils.dip2px(getContext(), tl);
        radiusBottomRight = DensityUtils.dip2px(getContext(), br);
        radiusTopRight = DensityUtils.dip2px(getContext(), tr);
        radiusBottomLeft = DensityUtils.dip2px(getContext(), bl);
        Drawable drawable = getDrawable();
        if (drawable instanceof CornerDrawable) {
            CornerDrawable cornerDrawable= (CornerDrawable)drawable;
            applyCornerConfig(cornerDrawable);
            setImageDrawable(drawable);
        } else {
            setImageDrawable(wrapDrawable(drawable));
        }
        Drawable defaultDrawable = this.defaultDrawable;
        if (defaultDrawable instanceof CornerDrawable) {
            CornerDrawable cornerDrawable= (CornerDrawable) defaultDrawable;
            applyCornerConfig(cornerDrawable);
        } else {
            this.defaultDrawable = wrapDrawable(defaultDrawable);
        }
    }

    /**
     * Percent radii are ignored here. With no pixel radii and circular off, rounding is reset
     * through setRadiusPercent(0).
     */
    private void applyCornerConfig(CornerDrawable cornerDrawable) {
        if (cornerDrawable == null) {
            return;
        }
        if (circular) {
            cornerDrawable.setCircular(true);
        } else if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomRight > 0 || radiusBottomLeft > 0) {
            cornerDrawable.setCircular(false);
            cornerDrawable.setCornerRadii(radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft);
        } else {
            cornerDrawable.setCircular(false);
            cornerDrawable.setRadiusPercent(0);
        }
    }

    private static void dispatchLoaded(LoadCallback imageLoadCallback, Drawable drawable) {
        imageLoadCallback.onLoaded(drawable != null);
    }

    private static void notifyLoadedOnTracker(LoadCallback imageLoadCallback, Drawable drawable, String imageUrl) {
        if (imageLoadCallback != null) {
            ServiceLocator.obtain(TrackerService.class).post(new AccountSwitchAction(imageLoadCallback, drawable));
        }
    }

    public interface NightModeProvider {
    }

    @Override
    public void applySkinMask() {
        // An explicitly set filter wins over the skin mask.
        if (colorFilterSet) {
            return;
        }
        if (needMask) {
            super.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
        }
    }

    /**
     * Uses showAd with the given callback, and unlike setImageUrl it does not reapply the skin
     * mask.
     */
    public void loadImageUrl(String imageUrl, AdService.AdBitmapCallback callback) {
        this.imageUrl = imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                ServiceLocator.obtain(AdService.class).showAd(getContext(),
                        imageUrl, callback);
            } catch (Exception e) {
                setImageDrawable(defaultDrawable);
            }
        } else {
            setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Wrapped before it is stored, then shown at once, replacing the current image.
     */
    public void setDefaultDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = wrapDrawable(defaultDrawable);
        setImageDrawable(this.defaultDrawable);
    }

}
