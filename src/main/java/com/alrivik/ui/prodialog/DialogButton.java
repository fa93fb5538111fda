package com.alrivik.ui.prodialog;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

/**
 * A button of the app's dialogs: centred text on a rounded background that darkens while pressed.
 * Colors given through {@link #setBackgroundColors} stay; otherwise the button takes the theme's
 * button colors again on every theme change.
 */
public class DialogButton extends TextView implements ThemeChangeListener {

    private static final float PRESSED_ALPHA = 0.8f;

    private boolean mCustomBackground;
    private boolean mCustomTextColor;
    private int mNormalColor;
    private int mPressedColor;
    private String mBackgroundKey = "Button_Grey";
    private String mTextColorKey = "Text_Black";

    public DialogButton(Context context) {
        super(context);
        init();
    }

    public DialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        onThemeChanged();
    }

    /** Fixed background colors for the normal and the pressed state. */
    public void setBackgroundColors(int normalColor, int pressedColor) {
        mCustomBackground = true;
        mNormalColor = normalColor;
        mPressedColor = pressedColor;
        applyBackground(normalColor, pressedColor);
    }

    public void setColors(int normalColor, int pressedColor) {
        setBackgroundColors(normalColor, pressedColor);
    }

    @Override
    public void setTextColor(int color) {
        mCustomTextColor = true;
        super.setTextColor(color);
    }

    /** Grey button with dark text, for secondary actions. */
    public void applyNeutralStyle() {
        applyThemeStyle("Button_Grey", "Text_Black");
    }

    /** Blue button with white text, for the main action. */
    public void applyHighEmphasisStyle() {
        applyThemeStyle("Button_Blue", "White_Constant");
    }

    /** Dimmed look of a button that cannot be used yet. */
    public void setDisabledStyle() {
        applyThemeStyle("Button_Grey", "Text_Grey3");
        setEnabled(false);
    }

    private void applyThemeStyle(String backgroundKey, String textColorKey) {
        mCustomBackground = false;
        mCustomTextColor = false;
        mBackgroundKey = backgroundKey;
        mTextColorKey = textColorKey;
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        if (mCustomBackground) {
            applyBackground(mNormalColor, mPressedColor);
        } else {
            int normal = ResourceUtil.getColor(mBackgroundKey);
            applyBackground(normal, ResourceUtil.getColorWithAlpha(normal, PRESSED_ALPHA));
        }
        if (!mCustomTextColor) {
            super.setTextColor(ResourceUtil.getColor(mTextColorKey));
        }
    }

    private void applyBackground(int normalColor, int pressedColor) {
        int radius = ResourceUtil.dpToPx(12f);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed},
                ResourceUtil.getRoundRectDrawable(radius, pressedColor));
        bg.addState(new int[0], ResourceUtil.getRoundRectDrawable(radius, normalColor));
        setBackground(bg);
    }
}
