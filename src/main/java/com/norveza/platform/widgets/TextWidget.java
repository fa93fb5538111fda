package com.norveza.platform.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norveza.platform.skin.SkinHelper;

/**
 * Text view with day/night pairs of colors and backgrounds (picked by the skin of its context),
 * a text size in dp that follows the font scale within bounds, and an optional horizontal
 * gradient over the text.
 */
@SuppressLint("AppCompatCustomView")
public class TextWidget extends TextView {

    /** The font scale is followed, but kept within these bounds. */
    private static final float MIN_FONT_SCALE = 1.0f;
    private static final float MAX_FONT_SCALE = 1.3f;

    private float adaptiveTextSizeDp = -1f;

    private boolean hasDayNightTextColor;
    private int dayTextColor;
    private int nightTextColor;

    private ColorStateList dayTextColorList;
    private ColorStateList nightTextColorList;

    private Drawable dayBackground;
    private Drawable nightBackground;

    private boolean hasGradient;
    private int gradientStartColor;
    private int gradientEndColor;

    public TextWidget(Context context) {
        super(context);
    }

    public TextWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isNight() {
        return SkinHelper.isDarkContext(getContext());
    }

    /** Sets the text size in dp, scaled by the font scale clamped to [1.0, 1.3]. */
    public void setAdaptiveTextSize(float sizeDp) {
        adaptiveTextSizeDp = sizeDp;
        float fontScale = getResources().getConfiguration().fontScale;
        if (fontScale < MIN_FONT_SCALE) {
            fontScale = MIN_FONT_SCALE;
        } else if (fontScale > MAX_FONT_SCALE) {
            fontScale = MAX_FONT_SCALE;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp * fontScale);
    }

    /** The text color for the day skin and for the night skin. */
    public void setDayNightTextColor(int dayColor, int nightColor) {
        hasDayNightTextColor = true;
        dayTextColor = dayColor;
        nightTextColor = nightColor;
        dayTextColorList = null;
        nightTextColorList = null;
        applyDayNight();
    }

    /** The text color lists (e.g. selected / normal) for the day skin and for the night skin. */
    public void setDayNightTextColorList(ColorStateList dayColors, ColorStateList nightColors) {
        hasDayNightTextColor = false;
        dayTextColorList = dayColors;
        nightTextColorList = nightColors;
        applyDayNight();
    }

    public void setTextColors(ColorStateList dayColors, ColorStateList nightColors) {
        setDayNightTextColorList(dayColors, nightColors);
    }

    /** The background for the day skin and for the night skin. */
    public void setDayNightBackground(Drawable dayDrawable, Drawable nightDrawable) {
        dayBackground = dayDrawable;
        nightBackground = nightDrawable;
        applyDayNight();
    }

    public void setStateDrawables(Drawable dayDrawable, Drawable nightDrawable) {
        setDayNightBackground(dayDrawable, nightDrawable);
    }

    /** Paints the text with a left-to-right gradient from startColor to endColor. */
    public void setGradientTextColor(int startColor, int endColor) {
        hasGradient = true;
        gradientStartColor = startColor;
        gradientEndColor = endColor;
        updateGradient(getWidth());
        invalidate();
    }

    public void setGradientColors(int startColor, int endColor) {
        setGradientTextColor(startColor, endColor);
    }

    /** Picks the day or night colors and background for the current skin. */
    private void applyDayNight() {
        boolean night = isNight();
        if (hasDayNightTextColor) {
            setTextColor(night ? nightTextColor : dayTextColor);
        } else if (dayTextColorList != null || nightTextColorList != null) {
            ColorStateList colors = night && nightTextColorList != null ? nightTextColorList : dayTextColorList;
            if (colors == null) {
                colors = nightTextColorList;
            }
            setTextColor(colors);
        }
        if (dayBackground != null || nightBackground != null) {
            Drawable bg = night && nightBackground != null ? nightBackground : dayBackground;
            if (bg == null) {
                bg = nightBackground;
            }
            setBackground(bg);
        }
    }

    /** The skin changed: applies the day or night colors and background again. */
    public void onThemeChanged() {
        applyDayNight();
    }

    private void updateGradient(int width) {
        if (!hasGradient) {
            return;
        }
        if (width <= 0) {
            getPaint().setShader(null);
            return;
        }
        getPaint().setShader(new LinearGradient(0, 0, width, 0,
                gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGradient(w);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyDayNight();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adaptiveTextSizeDp > 0) {
            setAdaptiveTextSize(adaptiveTextSizeDp);
        }
        applyDayNight();
    }
}
