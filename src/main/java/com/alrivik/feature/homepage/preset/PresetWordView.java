package com.alrivik.feature.homepage.preset;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/**
 * The preset word shown at the top left of the home search bar: a small icon (its own click
 * target, see {@link #setLeftIconViewListener}) followed by the word. The host sets the word on
 * {@link #getPresetWordText()}, shows it with {@link #startAnimation} and recolors it on theme
 * changes.
 */
public class PresetWordView extends LinearLayout {

    private static final String COLOR_KEY = "Text_Grey3";

    private final ImageView leftIcon;
    private final TextView wordText;

    public PresetWordView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int iconSize = ResourceUtil.dpToPx(24f);
        leftIcon = new ImageView(context);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftIcon.setContentDescription(getResources().getString(R.string.common_homepage_preset_word_setting));
        addView(leftIcon, new LayoutParams(iconSize, iconSize));

        wordText = new TextView(context);
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        wordText.setSingleLine(true);
        wordText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = ResourceUtil.dpToPx(4f);
        addView(wordText, textParams);

        onThemeChanged();
    }

    /** The view holding the word. */
    public TextView getPresetWordText() {
        return wordText;
    }

    /** Clicks on the icon go here instead of to the view's own click listener. */
    public void setLeftIconViewListener(View.OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
        leftIcon.setClickable(listener != null);
    }

    /** Fades the view in over duration ms; the listener follows the fade. */
    public void startAnimation(int duration, Animator.AnimatorListener listener) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
        fade.setDuration(Math.max(0, duration));
        if (listener != null) {
            fade.addListener(listener);
        }
        fade.start();
    }

    /** Recolors the word and the icon for the current skin. */
    public void onThemeChanged() {
        int color = ResourceUtil.getColor(COLOR_KEY);
        wordText.setTextColor(color);
        leftIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
